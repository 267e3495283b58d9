/*
 * Shows a game's info flow as a paged RecyclerView list. A presenter loads each page and reports
 * back through onDataLoaded or onLoadComplete. onActivityCreated reads the arguments written by
 * newInstance, attaches the adapter and asks for the first page, and the scroll listener asks for
 * later pages near the end. Null adapter rows stand for a loading placeholder or footer, and the
 * noMore and reloading flags, shared by the callbacks and the scroll listener, decide whether a
 * result replaces or extends the list. Item clicks are reported and routed to video or article
 * pages, and a page-state helper shows the empty and error states.
 */
package com.tencent.wegame.moment.fminfo

import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.tencent.wegame.core.appbase.BaseFragment
import com.tencent.wegame.core.UrlRouter
import com.tencent.wegame.core.appbase.BaseListAdapter
import com.tencent.wegame.framework.common.util.TimeFormatter
import com.tencent.wegame.core.view.WGRefreshWidget
import com.tencent.wegame.framework.common.imageloader.ImageLoader
import com.tencent.wegame.framework.common.imageloader.transform.RoundedCornersTransform
import com.tencent.wegame.framework.common.pagestate.PageStateHelper
import com.tencent.wegame.framework.common.res.ResourceUtils
import com.tencent.wegame.moment.MomentMainFragment
import com.tencent.wegame.moment.R
import com.tencent.wegame.moment.background.BackgroundScrollListener
import com.tencent.wegame.moment.fminfo.presenter.InfoFlowPresenter
import com.tencent.wegame.moment.fminfo.presenter.InfoFlowView
import com.tencent.wegame.moment.fminfo.proto.GameInfoFlow
import com.tencent.wegame.moment.fminfo.proto.GameTabExt
import com.tencent.wegame.moment.fmmoment.span.TopIconSpan
import com.tencent.wegame.pagereport.PageInfo
import com.tencent.wegame.pagereport.ReportMode
import com.tencent.wegame.service.business.ReportServiceProtocol
import kotlinx.android.synthetic.main.item_info_flow.view.*
import infra.platform.service.manager.ServiceManager
import lib.common.ui.list.holder.InfoViewHolder
import java.util.Properties

class InfoFlowFragment : BaseFragment(), InfoFlowView, MomentMainFragment.TabReselectListener, PageInfo {

    private lateinit var mInfoList: RecyclerView
    private lateinit var mParam: String
    private lateinit var mName: String
    private var adapter: BaseListAdapter<GameInfoFlow, InfoViewHolder>? = null
    /**
     * Set when the server reports no further pages, and also set by the scroll listener while a
     * next-page request is pending. In both cases it blocks further scroll-triggered requests
     * until onDataLoaded or onLoadComplete sets it again.
     */
    private var noMore = false
    /**
     * True while a first-page load or reload is pending, so onDataLoaded replaces the adapter data
     * instead of appending to it.
     */
    private var reloading = false
    private var gameId: Long = 0
    /**
     * When true, scroll offsets are not forwarded to background and onVisible skips its reset.
     */
    private var hidden = false
    /**
     * Sent with click reports and page properties; value 1 also triggers the extra tab click event
     * in reportItemClick.
     */
    private var tabPosition = 0
    private var presenter: InfoFlowPresenter? = null
    private var background: BackgroundScrollListener? = null
    private var pageHelper: PageStateHelper? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // activity!! assumes the fragment is attached here, and mInfoList must already have been
        // assigned by onCreateView.
        presenter = InfoFlowPresenter(activity!!, this)
        val args = arguments
        // Keys match those written by newInstance; missing arguments fall back to 0 and empty
        // strings.
        gameId = args?.getLong("GAME_ID", 0) ?: 0
        mParam = args?.getString("PARAM", "") ?: ""
        mName = args?.getString("NAME", "") ?: ""
        adapter = InfoFlowAdapter()
        mInfoList.apply {
            layoutManager = createLayoutManager()
            setHasFixedSize(true)
            isNestedScrollingEnabled = true
            isVerticalScrollBarEnabled = true
            adapter = this@InfoFlowFragment.adapter
        }
        requestMore()
        mInfoList.addOnScrollListener(InfoFlowScrollListener())
    }

    private fun createLayoutManager(): RecyclerView.LayoutManager {
        return object : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            /**
             * Vertical scrolling is always reported as possible, whatever the item count.
             */
            override fun canScrollVertically(): Boolean = true
        }.apply {
            isSmoothScrollbarEnabled = true
            isAutoMeasureEnabled = true
        }
    }

    private fun requestMore() {
        // Both are null before onActivityCreated, so a refresh arriving earlier does nothing.
        adapter ?: return
        presenter ?: return
        // An empty list gets a single null row, which the adapter binds as the loading footer.
        // onLoadComplete and onDataLoaded test for exactly this lone null row.
        if (adapter!!.itemCount == 0) {
            // 显示loadingview
            adapter!!.setItem(null)
        }
        // reloading makes onDataLoaded replace all rows, so an already filled list is swapped for
        // the first page.
        reloading = true
        presenter?.loadList(true, mParam, gameId)
    }

    private fun requestRefresh() {
        // Appends a null row that shows the spinner at the end; onDataLoaded removes this last row
        // before appending the results. Passes false where requestMore passes true.
        adapter?.addItem(null)
        presenter?.loadList(false, mParam, gameId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_info_list, container, false)
        // mInfoList is assigned here, and onActivityCreated and the scroll listener rely on it
        // afterwards.
        mInfoList = rootView.findViewById(R.id.rv_info_list)
        background = BackgroundScrollListener()

        pageHelper = PageStateHelper(rootView.findViewById<View>(R.id.page_helper_root_view))
        return rootView
    }

    override fun onVisible() {
        super.onVisible()
        if (!hidden) {
            // Restarts the background scroll tracking from the list's current position each time
            // the tab becomes visible.
            background?.resetScroll(mInfoList)
        }
    }

    override fun onLoadComplete() {
        // A lone null row means a load over an empty list produced no rows, so the placeholder
        // gives way to the error status, whose action calls retry.
        if (adapter!!.itemCount == 1 && adapter!!.getItem(0) == null) {
            adapter!!.removeAt(0)
            // 显示重连View
            pageHelper?.showStatus(PageStateHelper.errorText(), PageStateHelper.errorIcon(), ::retry)
        } else {
            if (adapter!!.itemCount != 0 && adapter!!.getItem(adapter!!.itemCount - 1) == null) {
                // The last row is the null footer or placeholder added before the request; a reload
                // over shown rows adds none, so a real last row stays.
                adapter!!.removeAt(adapter!!.itemCount - 1)
            }
            // Clearing noMore re-enables scroll-triggered paging after the request has ended.
            noMore = false
            reloading = false
        }
    }

    private fun retry() {
        // 先隐藏
        pageHelper?.hideStatus()
        // Goes through refresh, so the list reloads from the first page with the spinner footer.
        refresh()
    }

    override fun onDataLoaded(datas: List<GameInfoFlow>?, hasMore: Boolean) {
        // Null data with only the placeholder left shows the empty state. Null data over existing
        // rows falls through to the else branch and just drops the footer.
        if (datas == null && adapter?.itemCount == 1 && adapter?.getItem(0) == null) {
            adapter?.removeAt(0)
            // 显示无数据View
            pageHelper?.showStatus(-1, ResourceUtils.getString(R.string.info_no_data))
            return
        }
        pageHelper?.hideStatus()
        // Replacing covers the first page or a reload and also discards the placeholder. Otherwise
        // the trailing null footer from requestRefresh is removed and the page appended; for
        // example, 20 items plus footer and 10 new items give 30 rows.
        if (adapter?.itemCount == 0 || reloading) {
            adapter?.setData(datas)
        } else {
            adapter?.let { it.removeAt(it.itemCount - 1) }
            if (datas != null) {
                adapter?.addData(datas)
            }
        }
        noMore = !hasMore
        // On the last page a null footer is appended again and switched to the no-more hint.
        // noMore stays true, so scrolling asks for nothing more.
        if (noMore) {
            //没有更多
            adapter?.addItem(null)
            (adapter as InfoFlowAdapter).setLoadingShown(false)
        }
        reloading = false
    }

    override fun onReselected() {
        // onReselected can arrive before onCreateView has assigned the list.
        if (this::mInfoList.isInitialized) {
            mInfoList.scrollToPosition(0)
        }
    }

    fun refresh() {
        adapter ?: return
        // Clearing noMore and turning the footer back into a spinner undoes the last-page state
        // before the reload.
        noMore = false
        (adapter as InfoFlowAdapter).setLoadingShown(true)
        requestMore()
    }

    // region Adapter

    inner class InfoFlowAdapter : BaseListAdapter<GameInfoFlow, InfoViewHolder>() {

        /**
         * Null rows use typeFooter and all other rows typeItem.
         */
        private var typeItem = 0
        private val typeFooter = 1
        private val reportService: ReportServiceProtocol? = ServiceManager.getService(ReportServiceProtocol::class.java)
        /**
         * Chooses between the spinner and the no-more hint for footer rows; onDataLoaded sets it
         * to false after the last page, and refresh sets it back to true.
         */
        private var loadingShown = true

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoViewHolder {
            // Any other view type gives a holder built with a null view.
            return InfoViewHolder(when (viewType) {
                typeItem -> LayoutInflater.from(parent.context).inflate(R.layout.item_info_flow, parent, false)
                typeFooter -> LayoutInflater.from(parent.context).inflate(R.layout.item_info_loading_footer, parent, false)
                else -> null
            })
        }

        override fun getItemType(position: Int): Int {
            return if (getItem(position) == null) typeFooter else typeItem
        }

        override fun bindView(holder: InfoViewHolder, position: Int) {

            if (getItemType(position) == typeFooter) {
                //如果是加载更多按钮，那根据loadingShown这个变量判断是显示加载圈圈的loading动画还是显示没有更多
                if (loadingShown) {
                    holder.itemView.findViewById<WGRefreshWidget>(R.id.refreshWidget).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.hint).visibility = View.GONE
                    holder.itemView.findViewById<WGRefreshWidget>(R.id.refreshWidget).startLoading()
                } else {
                    holder.itemView.findViewById<WGRefreshWidget>(R.id.refreshWidget).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.hint).visibility = View.VISIBLE
                }
                return
            }
            super.bindView(holder, position)
            val data = getItem(position)
            //图片
            ImageLoader.with(holder.itemView.context)
                .load(data.image)
                .placeholder(R.drawable.icon_info_article_default)
                .error(R.drawable.icon_info_article_default)
                .transform(RoundedCornersTransform(holder.itemView.context))
                .into(holder.itemView.iv_article)
            //标题
            if (data.is_top == 0) {
                holder.itemView.tv_title.text = data.title
            } else {
                val level = data.title
                // The leading 1 is a filler character that the span over 0..1 draws as the top
                // icon, followed by a space and the title.
                val spannableString = SpannableStringBuilder("1 $level")
                spannableString.setSpan(TopIconSpan(holder.itemView.context, R.drawable.icon_feed_top_left), 0, 1, 1)
                holder.itemView.tv_title.text = spannableString
            }
            //时间
            if (data.feeds_data != null) {
                // Division binds first, so feeds_data.time is divided by 1000 before the
                // subtraction: svr_time 5000 and time 3000000 give 2000 to formatTime.
                holder.itemView.tv_author.text = TimeFormatter.formatTime(data.svr_time - data.feeds_data!!.time / 1000)
                holder.itemView.tv_author.visibility = View.VISIBLE
                // The comment count and its icon appear only when in_comm_num is non-empty.
                if (TextUtils.isEmpty(data.feeds_data?.in_comm_num)) {
                    holder.itemView.tv_comment_num.visibility = View.GONE
                    holder.itemView.iv_comment_num.visibility = View.GONE
                } else {
                    holder.itemView.tv_comment_num.text = data.feeds_data!!.in_comm_num
                    //评论
                    holder.itemView.tv_comment_num.visibility = View.VISIBLE
                    holder.itemView.iv_comment_num.visibility = View.VISIBLE
                }
            } else {
                holder.itemView.tv_author.visibility = View.GONE
                holder.itemView.tv_comment_num.visibility = View.GONE
                holder.itemView.iv_comment_num.visibility = View.GONE
            }

            // Types 8 and 11 choose video or article routing; for any other type neither the play
            // icon nor the click listener is set here.
            if (data.type == 8) {
                holder.itemView.iv_video_play.visibility = View.VISIBLE
                holder.itemView.setOnClickListener(VideoClickListener(data, holder))
            } else if (data.type == 11) {
                holder.itemView.iv_video_play.visibility = View.GONE
                holder.itemView.setOnClickListener(ArticleClickListener(data, holder))
            }
        }

        fun parseExtData(ext_data_str: String): GameTabExt {
            // An empty string gives a default GameTabExt without parsing.
            return if (ext_data_str.isNotEmpty()) {
                Gson().fromJson(ext_data_str, GameTabExt::class.java)
            } else {
                GameTabExt()
            }
        }

        inner class VideoClickListener(private val data: GameInfoFlow, private val holder: InfoViewHolder) : View.OnClickListener {
            override fun onClick(v: View?) {
                // Needs ext_info and iid, plus a vid inside ext_info, before reporting and
                // routing; otherwise the click is ignored.
                if (TextUtils.isEmpty(data.ext_info) || TextUtils.isEmpty(data.iid)) {
                    return
                }
                val parseExtData = parseExtData(data.ext_info)
                if (parseExtData.vid == null) {
                    return
                }
                reportItemClick(data.iid)
                // Builds a URL with the app's page scheme from resources, the video detail
                // authority and iid, vid and gameId query parameters, then hands it to UrlRouter.
                UrlRouter.openUrl(holder.itemView.context, Uri.Builder().scheme(holder.itemView.context.getString(R.string.app_page_scheme))
                        .authority("game_tab_video_detail")
                        .appendQueryParameter("iid", data.iid)
                        .appendQueryParameter("vid", parseExtData.vid)
                        .appendQueryParameter("gameId", gameId.toString())
                        .build().toString())
            }
        }

        inner class ArticleClickListener(private val data: GameInfoFlow, private val holder: InfoViewHolder) : View.OnClickListener {
            override fun onClick(v: View?) {
                // Needs both iid and sid; sid is sent as the articleId parameter.
                if (TextUtils.isEmpty(data.iid) || TextUtils.isEmpty(data.sid)) {
                    return
                }
                reportItemClick(data.iid)
                UrlRouter.openUrl(holder.itemView.context, Uri.Builder().scheme(holder.itemView.context.getString(R.string.app_page_scheme))
                        .authority("game_tab_article_detail")
                        .appendQueryParameter("iid", data.iid)
                        .appendQueryParameter("articleId", data.sid)
                        .appendQueryParameter("gameId", gameId.toString())
                        .build().toString())
            }
        }

        fun setLoadingShown(loadingShown: Boolean) {
            this.loadingShown = loadingShown
        }

        //上报数据
        private fun reportItemClick(iid: String) {
            // context is the fragment's, so a detached fragment or a blank iid reports nothing.
            if (context == null || TextUtils.isEmpty(iid)) {
                return
            }
            // Clicks at tab position 1 log a separate tab click event before the common item click
            // event.
            if (tabPosition == 1) {
                traceTabClick(iid)
            }
            reportService?.traceEvent(
                    context!!,
                    "02005003",
                    Properties().apply {
                        setProperty("gameId", gameId.toString())
                        setProperty("tabPosition", tabPosition.toString())
                        setProperty("iid", iid)
                    }
            )
        }

        private fun traceTabClick(iid: String) {
            if (context == null || TextUtils.isEmpty(iid)) {
                return
            }
            reportService?.traceEvent(
                    context!!,
                    "02005004",
                    Properties().apply {
                        setProperty("gameId", gameId.toString())
                        setProperty("tabPosition", tabPosition.toString())
                        setProperty("iid", iid)
                    }
            )
        }
    }
    // endregion

    // region ScrollListeners
    inner class InfoFlowScrollListener : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (!hidden) {
                background?.onScrolled(recyclerView, dx, dy)
            }

            // Near-end test: with 30 rows, any downward scroll once the last visible position
            // reaches 25 asks for more.
            val manager = mInfoList.layoutManager as LinearLayoutManager
            val lastVisibleItem: Int = manager.findLastVisibleItemPosition()
            val totalItemCount: Int = manager.itemCount
            if (lastVisibleItem >= totalItemCount - 5 && dy > 0) {
                if (noMore) {
                    return
                }
                // Set before posting, so further onScrolled calls in the same fling queue no
                // duplicate request; the result callbacks clear it.
                noMore = true

                // Posting moves the adapter change out of the scroll callback, where RecyclerView
                // does not allow changes to its data.
                recyclerView.post {
                    requestRefresh()
                }
            }
        }
    }
    // endregion

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The page is reported with its visible duration under the properties below.
     */
    override val reportMode get() = ReportMode.EI_WITH_DURATION

    override val eventProperties: Properties
        get() = Properties().apply {
            // Same game id and tab position that the click reports carry, plus the name from the
            // arguments.
            setProperty("gameId", gameId.toString())
            setProperty("name", mName)
            setProperty("position", tabPosition.toString())
        }

    override val commonProperties get() = super.commonProperties

    override val pageName: String
        get() = when (gameId) {
            26L -> "02005005"
            2L -> "02005006"
            1L -> "02005007"
            else -> ""
        }

    fun setHidden(hidden: Boolean) {
        // Callers set this to switch the list's own background scroll handling off or on.
        this.hidden = hidden
    }

    /** With banners the info page's outer scroll drives the background, so this list does not. */
    fun setHasBanner(hasBanner: Boolean) = setHidden(hasBanner)

    fun setTabPosition(tabPosition: Int) {
        this.tabPosition = tabPosition
    }

    companion object {
        /**
         * The Bundle keys here are the ones onActivityCreated reads back, so both must change
         * together.
         */
        fun newInstance(param: String, gameId: Long, name: String): Fragment {
            return InfoFlowFragment().apply {
                arguments = Bundle().apply {
                    putString("PARAM", param)
                    putLong("GAME_ID", gameId)
                    putString("NAME", name)
                }
            }
        }
    }
}
