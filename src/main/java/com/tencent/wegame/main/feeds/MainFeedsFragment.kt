/*
 * Hosts the home page's recommended feeds list. It pulls pinned top feeds and paged feeds from two
 * profile-server endpoints and tracks every seen content id. It drives paging through the
 * nextBeging cursor. Each refresh triggers loadTopFeeds and loadData together, and both results
 * can send a blurred cover bitmap over EventBus. Pull-to-refresh and load-more are gated by the
 * app bar offset, the nested scroll view's offsetRate and the last visible row.
 */
package com.tencent.wegame.main.feeds

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.appframework.dslist.adapter.event.AdapterEventListener
import lib.common.foundation.log.AppLog
import infra.platform.service.manager.ServiceManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import infra.network.cachehttp.ApiCallback
import infra.network.cachehttp.CacheHttp
import infra.network.cachehttp.mode.CacheMode
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider
import com.tencent.mmkv.MMKV
import com.tencent.wegame.core.AppContextHolder
import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.core.util.BlurUtils
import com.tencent.wegame.core.util.DimensionUtils
import com.tencent.wegame.feedlist.FeedsDataProvider
import com.tencent.wegame.feedlist.visible.FeedsVisibleListener
import com.tencent.wegame.framework.common.event.CoverImageEvent
import com.tencent.wegame.framework.common.event.CoverSource
import com.tencent.wegame.framework.common.res.ResourceUtils
import com.tencent.wegame.framework.dslist.WGSmartRefreshRecyclerView
import com.tencent.wegame.framework.resource.ResourceConfig
import com.tencent.wegame.main.R
import com.tencent.wegame.bus.TopicBus
import com.tencent.wegame.service.business.ReportServiceProtocol
import com.tencent.wegame.service.business.bean.ParentFeedsEntity
import com.tencent.wegame.main.feeds.entity.TopicFeedsEntity
import com.tencent.wegame.thread.MainThread
import com.tencent.wegamex.service.business.SessionServiceProtocol
import java.util.Timer
import java.util.TimerTask
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import retrofit2.Call

    class MainFeedsFragment : FeedsBaseFragment() {

    companion object {

        private val logTag = "MainFeedsFragment"

        internal val log = AppLog.Logger("MainFeeds", logTag)
    }

    /**
     * Set false at the start of every loadTopFeeds call and true only when that response has at
     * least one top feed. While it stays false, handlerResp may take the cover from the first
     * regular feed instead.
     */
    private var topFeedsLoaded = false

    private var nestScrollView: HomeNestScrollView? = null
    private var appBarLayout: AppBarLayout? = null

    /**
     * Latest AppBarLayout vertical offset; canRefresh only allows pull-to-refresh while this is 0,
     * i.e. the app bar is fully expanded.
     */
    private var scrollY = 0

    private var feedsHelper: FeedsHelper? = null

    private var jsonConverter: Gson? = null

    private val offsetListener: AppBarLayout.OnOffsetChangedListener = AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
        scrollY = verticalOffset
    }

    /**
     * Content ids seen from both top feeds and regular feeds since the last resetFeeds; a repeated
     * id is only logged, never filtered out of the list.
     */
    private val contentIds = HashSet<String>()
    /**
     * Returns the live set itself, so callers share and can mutate the same state.
     */
    protected fun getContentIdSet(): HashSet<String> {
        return contentIds
    }

    /**
     * Order matters: the list is scrolled to the top and emptied, and the cursor is blanked,
     * before the top-feeds request starts. The first page is requested 100ms later, so it is built
     * on the emptied state.
     */
    fun resetFeeds() {
        recyclerView?.scrollToPosition(0)
        contentIds.clear()
        feedsItems.clear()
        feedsIds.clear()
        nextBeging = ""
        emptyItem?.reset()
        adapter?.clearItems()
        adapter?.notifyDataSetChanged()
        loadTopFeeds()

        MainThread.getHandler().postDelayed({
            loadData(true)
        }, 100L)

    }

    /**
     * A cache request (getType 0) always starts from an empty cursor, while a network request
     * (getType 1) continues from nextBeging; an empty user id is sent as tgpid 0.
     */
    override fun createCallParam(isCache: Boolean): Call<FeedsListRsp>? {
        val sessionService = ServiceManager.getService(SessionServiceProtocol::class.java)
        val userId = sessionService.userId()

        val req = FeedsListReq()
        req.tgpid = if (TextUtils.isEmpty(userId)) 0L else java.lang.Long.parseLong(userId)
        req.pageType = 1
        req.getType = if (isCache) 0 else 1
        req.nextPos = if (isCache) "" else nextBeging
        return ServiceRequestBuilder
            .get(ServerConfig.ServerType.PROFILE)
            .create(MainFeedsProtocol::class.java).queryFeedsList(req)
    }

    override fun createDataProvider(): FeedsDataProvider {
        return object : FeedsDataProvider {
            /**
             * A cache refresh also marks the fragment visible and traces an event before the top
             * feeds and the first page are requested.
             */
            override fun onRefresh(isCache: Boolean) {
                if (isCache) {
                    setUserVisibleHint(true)
                }

                if (isCache) {
                    ServiceManager
                        .getService(ReportServiceProtocol::class.java)
                        .traceEvent(AppContextHolder.getContext(), "01001006")

                }

                loadTopFeeds()//刷新置顶
                loadData(true)
            }

            //载入更多首页数据
            override fun onLoadMore() {
                ServiceManager.getService(ReportServiceProtocol::class.java)?.traceEvent(AppContextHolder.getContext(), "01003001", null)
                loadData(false)
            }
        }

    }

    override fun feedsVisibleListener(): RecyclerView.OnScrollListener {
        return FeedsVisibleListener(adapter)
    }

    @SuppressWarnings("unchecked")
    override fun handlerResp(isCache: Boolean, isRefresh: Boolean, response: FeedsListRsp?) {
        try {
            response?.list?.let {
                var i = 0
                // A feed that fails to parse gets the "strategy" property but no content_id check,
                // and the loop goes on with the next item.
                while (i < it.size) {
                    val value = it[i]
                    val parentFeedsEntity =
                        parseFeedsEntity(value)
                    value.addProperty("strategy", response.strategy)
                    parentFeedsEntity?.run {
                        if (!contentIds.add(baseFeedsInfo.contentId)) {
                            log.info("duplicate feeds id content_id=" + baseFeedsInfo.contentId)
                        }
                        log.info("content_id=" + baseFeedsInfo.contentId + ", isCache=" + isCache + ", LoadData isRefresh=" + isRefresh + ", nextBeging=" + nextBeging + " ,hasAddListItem=" + hasAddListItem)
                    }
                    i++
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.handlerResp(isCache, isRefresh, response)

        // Fallback cover: when no top feed was loaded and this is a refresh, a first item with
        // layoutType "4" or "5" supplies the cover at scale 1.6. For example, a first item of
        // layoutType "3" gives no cover.
        if (!topFeedsLoaded) {//只在没有加载过头部的时候才会下载
            if (isRefresh) {
                val size = if (response != null && response.list != null) {
                    response.list.size
                } else {
                    0
                }
                if (size > 0) {
                    val parentFeedsEntity = parseFeedsEntity(response!!.list.get(0))
                    if (parentFeedsEntity != null && (parentFeedsEntity.layoutType == "4" || parentFeedsEntity.layoutType == "5")) {
                        showCoverImage(context ?: throw NullPointerException(), parentFeedsEntity.coverImage ?: "", 1.6f)
                    }
                }
            }
        }
    }

    /**
     * Must run after super.initListView, which provides adapter and refreshableRecyclerView; the
     * app bar and nested scroll view are looked up on the host activity, not inside the fragment.
     */
    override fun initListView() {
        super.initListView()

        feedsHelper = FeedsHelper(activity ?: throw NullPointerException(), rootView ?: throw NullPointerException())

        appBarLayout = activity?.findViewById<AppBarLayout>(R.id.app_bar)
        nestScrollView = activity?.findViewById<HomeNestScrollView>(R.id.home_nest_scroll)
    nestScrollView?.setRecyclerView(refreshableRecyclerView?.recyclerView)

    appBarLayout?.addOnOffsetChangedListener(offsetListener)

    // A pull-down event refreshes both the pinned and paged feeds and asks other listeners on
    // TopicBus to refresh recommended games.
    adapter?.getEventDispatcher()?.run {
        this.addEventListener("_evt_pull_down_to_refresh", object : AdapterEventListener {
    override fun onEvent(pageHost: Any?, eventName: String, event: Any?) {
        loadTopFeeds()
    loadData(true)

    TopicBus.getInstance().post("RefreshRecommendGame", null)
}
        })
    }

    refreshableRecyclerView?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
    // Only the start of a drag is traced, but every scroll state change is forwarded to
    // feedsHelper with a fixed first argument of 0.
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {

    ServiceManager.getService(ReportServiceProtocol::class.java)?.traceEvent(AppContextHolder.getContext(), "01003012")
}
    feedsHelper?.onScrollStateChanged(0, recyclerView)
}
    })

    if (refreshableRecyclerView is WGSmartRefreshRecyclerView) {
        (refreshableRecyclerView as WGSmartRefreshRecyclerView).setScrollBoundaryDecider(
            object : ScrollBoundaryDecider {
            // Refresh is allowed only when the list is at its very top, the nested scroll view
            // reports offsetRate 1 (1 is assumed when the view is missing), and the app bar is
            // fully expanded.
            override fun canRefresh(content: View?): Boolean {
            val ratio = nestScrollView?.offsetRate ?: 1f

            if ((refreshableRecyclerView ?: throw NullPointerException()).getRecyclerView() == null) {
            return false
        }
            return (refreshableRecyclerView ?: throw NullPointerException()).getRecyclerView().computeVerticalScrollOffset() == 0 && ratio == 1f && scrollY == 0
        }

            // Load-more fires close to the end. With 10 items and the last visible index 8, last
            // becomes 9 and 9 + 1 >= 10, so scrolling stops and it returns true; at index 7 it
            // returns false.
            override fun canLoadMore(content: View?): Boolean {
            if (refreshableRecyclerView == null) {
            return false
        }
            val layoutManager = (refreshableRecyclerView ?: throw NullPointerException()).getRecyclerView().layoutManager as LinearLayoutManager
            val last = layoutManager.findLastVisibleItemPosition() + 1
            if (last + 1 >= (refreshableRecyclerView ?: throw NullPointerException()).getRecyclerView().adapter?.itemCount
                        ?: throw NullPointerException()) {
            (refreshableRecyclerView ?: throw NullPointerException()).getRecyclerView().stopScroll()
            return true
        }
            return false
        }
        })
        (refreshableRecyclerView as WGSmartRefreshRecyclerView).setEnableLoadMore(true)
    }
    }

    /**
     * On a refresh with an empty adapter, both a refresh and a load-more are issued, and the early
     * return skips the plain call at the end. Logged-in users load more first and refresh 100ms
     * later; guests refresh first and load more after 500ms.
     */
    override fun loadData(isRefresh: Boolean) {
        val sessionService = ServiceManager.getService(SessionServiceProtocol::class.java)
        if (isRefresh) {
            val list = adapter?.getItems()
            val size = if (adapter != null && list != null) {
                list.size
            } else {
                0
            }
            if (size == 0) {
                val reportService = ServiceManager.getService(ReportServiceProtocol::class.java)
                if (sessionService.isUserLoggedIn()) {
                    super.loadData(false)
                    reportService?.traceEvent(AppContextHolder.getContext(), "01003001", null)
                    MainThread.getHandler().postDelayed({
                        super@MainFeedsFragment.loadData(true)
                    }, 100L)
                } else {
                    super.loadData(true)
                    MainThread.getHandler().postDelayed({
                        reportService?.traceEvent(AppContextHolder.getContext(), "01003001", null)
                        super@MainFeedsFragment.loadData(false)
                    }, 500L)
                }
                return
            }
        }

        super.loadData(isRefresh)
    }

    /**
     * The list cache is keyed per account, so a different account never reads another's cached
     * feeds; an empty account falls back to the shared "guest" key.
     */
    override fun makeListCacheKey(): String {
        val sessionService = ServiceManager.getService(SessionServiceProtocol::class.java)
        var userId = sessionService.userAccount()
        if (TextUtils.isEmpty(userId)) {
            userId = "guest"
        }
        return ResourceConfig.KEY_PREFIX.toString() + "feeds_refresh_list_" + userId
    }

    override fun newFeedsSplitLayout(): Int {
        return R.layout.new_feeds_split_layout
    }

    override fun fromPage(): String {
        return "{\"page_name\":\"main_page\"}"
    }

    override fun isRecommendList(): Boolean {
        return true
    }

    /**
     * The app bar belongs to the activity and outlives this view, so the listener is removed here;
     * otherwise it would keep writing scrollY for a destroyed view.
     */
    override fun onDestroyView() {
        appBarLayout?.removeOnOffsetChangedListener(offsetListener)
        super.onDestroyView()
    }

    override fun onInVisible() {
        super.onInVisible()
        feedsHelper?.onInVisible()
    }

    /**
     * Nothing is shown when userLogin is true or the fragment is hidden. Otherwise the toast
     * appears for logged-in users, or for guests when the new count differs from the current item
     * count.
     */
    override fun onRefreshNewItem(userLogin: Boolean, newItemCount: Int) {
        val sessionService = ServiceManager.getService(SessionServiceProtocol::class.java)
        if (userLogin || !isVisibleToUser) {
            return
        }

        if (sessionService.isUserLoggedIn() || feedsItems.size != newItemCount) {

            val view = LayoutInflater.from(AppContextHolder.getContext())
                .inflate(R.layout.show_update_feeds_toast, null)
            // A positive count gives a message with the number; zero or less falls back to a
            // string resource.
            view.findViewById<TextView>(R.id.text_toast_message).text = if (newItemCount > 0) {
                "已推荐${newItemCount}条新内容"
            } else {
                ResourceUtils.getString(R.string.main_feeds_fragment)
            }

            val toast = Toast(AppContextHolder.getContext())

            // Pinned to the top of the screen, 160dp down.
            toast.setGravity(Gravity.TOP, 0, DimensionUtils.dp2px(context, 160f))

            toast.setView(view)

            val toastTimer = Timer()
            // The show task repeats every 3500ms, but the dismiss task, on the same timer, cancels
            // both the toast and the timer after 1000ms. So in practice it shows once.
            toastTimer.schedule(ToastShowTask(toast), 0, 3500)

            toastTimer.schedule(ToastDismissTask(toast, toastTimer), 1000)
        }

    }

    /**
     * Runs on the Timer's background thread, not the main thread.
     */
    internal class ToastShowTask(private val toast: Toast) : TimerTask() {
    override fun run() {
        toast.show()
    }
}

    /**
     * Cancelling the timer here also stops the repeating show task scheduled on the same timer.
     */
    internal class ToastDismissTask(private val toast: Toast, private val timer: Timer) : TimerTask() {
    override fun run() {
        toast.cancel()
        timer.cancel()
    }
}

    /**
     * Adds the "isRecomment" flag on top of whatever context data the base class prepares.
     */
    override fun prepareContextData(): MutableMap<String, Any> {
        return super.prepareContextData().apply {
            put("isRecomment", true)
        }
    }

/**
 * 设置加载更多的键值，根据不同业务场景 可重写
 */
    override fun setNextBeging(isRefresh: Boolean, response: FeedsListRsp) {
        // Shares the lazily created Gson instance with parseFeedsEntity.
        if (jsonConverter == null) {
            jsonConverter = ServiceRequestBuilder.getGson()
        }

        // A refresh only sets the cursor when it is empty, using the last item's content id; a
        // refresh with a cursor already set leaves it unchanged.
        if (isRefresh && TextUtils.isEmpty(nextBeging)) {
            if (response.list.size > 0) {
                val parentFeedsEntity = parseFeedsEntity(response.list[response.list.size - 1])
                nextBeging = parentFeedsEntity?.baseFeedsInfo?.contentId ?: nextBeging
            }
        } else {
            // On load-more, finished == 1 clears the cursor; otherwise it advances to the last
            // item's content id. If that item fails to parse, the old cursor is kept.
            if (!isRefresh) {//加载更多
                if (response.finished == 1) {
                    nextBeging = ""
                    //End of feeds list
                } else {
                    if (response.list.size > 0) {
                        val parentFeedsEntity = parseFeedsEntity(response.list[response.list.size - 1])
                        nextBeging = parentFeedsEntity?.baseFeedsInfo?.contentId ?: nextBeging
                    }
                }
            }
        }
        log.debug("nextBeging=$nextBeging")
    }

    /**
     * Glide refuses to start a load for a destroyed activity, so such contexts are skipped before
     * Glide.with is called.
     */
    private fun showCoverImage(context: Context, coverImage: String, scale: Float) {
        if (context is Activity) {
            if (context.isDestroyed || context.isFinishing) {
                return
            }
        }

        // Hardware bitmaps cannot have their pixels read, which the blur step needs, so a software
        // bitmap is requested.
        Glide.with(context)
            .asBitmap()
            .load(coverImage)
            .disallowHardwareConfig()
            .into(CoverBitmapTarget(context, scale))
    }

    /**
     * Blurs the loaded image, then crops a horizontally centred band half the bitmap's width. It
     * scales the band by scale and posts the result as the home-page cover. Exceptions and Errors,
     * such as running out of memory, are only printed.
     */
    class CoverBitmapTarget(val context: Context, val scale: Float) : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            try {
                // A null blur result ends the method without posting any cover.
                val blurBitmap = BlurUtils.blur(context, resource, 20) ?: return
                val matrix = Matrix()
                matrix.postScale(scale, scale)
                val centerW = blurBitmap.width / 2
                // 取出中间区域的图片
                val cropHeight = centerW * 624f / 984f
                val squareSize = cropHeight.toInt()
                // Worked example: width 984 and height 400 give centerW 492 and cropHeight 312.
                // beginY is then (400 - 312) / 2 = 44, and 312 + 44 does not exceed 400, so the
                // crop is 492x312 starting at (246, 44).
                var beginY = ((blurBitmap.height - cropHeight) / 2).toInt()
                if (beginY < 0) beginY = 0
                val blurBitmapCut: Bitmap = Bitmap.createBitmap(blurBitmap,
                        blurBitmap.width / 4, beginY,
                        centerW, if (squareSize + beginY > blurBitmap.height) blurBitmap.height else squareSize,
                        matrix, true)
                EventBus.getDefault().post(CoverImageEvent(blurBitmapCut, CoverSource.HOME_PAGE.value))
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: Error) {
                e.printStackTrace()
            }
        }
    }

    fun parseFeedsEntity(jsonData: JsonObject): ParentFeedsEntity? {
        // The Gson instance is created lazily and shared with setNextBeging. An entry that does
        // not parse gives null.
        if (jsonConverter == null) {
            jsonConverter = ServiceRequestBuilder.getGson()
        }
        return try {
            (jsonConverter ?: throw NullPointerException()).fromJson(jsonData, ParentFeedsEntity::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Callback for the top-feeds request only; regular pages go through the base class.
     */
    inner class FeedsListCallback : ApiCallback<FeedsListRsp> {
        /**
         * On failure nothing is shown or retried; the error is only logged.
         */
        override fun onFailure(call: Call<FeedsListRsp>, code: Int, msg: String, t: Throwable) {
            log.error("query recommend feeds list error " + t)
            if (alreadyDestroyed()) {
                return
            }
        }

        /**
         * Ignores results that arrive after the fragment is destroyed and responses with a
         * non-zero errorCode.
         */
        override fun onResponse(call: Call<FeedsListRsp>, response: FeedsListRsp) {
            if (alreadyDestroyed()) {
                return
            }
            if (response.errorCode != 0) {
                log.error("query Top feeds list error, code=" + response.errorCode)
                return
            }

            log.info("get list size" + response.list.size)
            // Network-only request, so the result is always treated as non-cache.
            val isCache = false
            loadTopFeedsResult(isCache, response)

        }

        /**
         * Defers topDataChanged; its isRefresh argument receives the caller's isCache value.
         */
        private inner class TopDataChangedTask internal constructor(private val isRefresh: Boolean, private val topFeeds: List<JsonObject>) : Runnable {
            override fun run() {
                topDataChanged(true, true, isRefresh, topFeeds)
            }
        }

        private fun loadTopFeedsResult(isCache: Boolean, response: FeedsListRsp?) {
            if (response == null || response.errorCode != 0) {
                return
            }

            // Top feeds mark topFeedsLoaded, which suppresses the regular-list cover fallback in
            // handlerResp.
            val topFeeds = response.topFeeds
            if (topFeeds.size > 0) {
                setTopFeedsVisible(true)
                topFeedsLoaded = true
                var coverImage: String? = null
                var i = 0
                while (i < topFeeds.size) {
                    val value = topFeeds[i]
                    val parentFeedsEntity =
                            parseFeedsEntity(value)
                    // TopicFeedsEntity items get no cover and are not added to contentIds. The
                    // cover, at scale 2, is loaded once after the loop from the last other item.
                    if (parentFeedsEntity != null && !(parentFeedsEntity is TopicFeedsEntity)) {
                        coverImage = parentFeedsEntity.coverImage ?: ""
                        log.info("top feeds id content_id=" + parentFeedsEntity.baseFeedsInfo.contentId)
                        if (!contentIds.add(parentFeedsEntity.baseFeedsInfo.contentId)) {
                            log.info("duplicate top feeds id content_id=" + parentFeedsEntity.baseFeedsInfo.contentId)
                        }
                    }
                    i++
                }
                // Top feeds take the cover at scale 2, larger than the 1.6 used by the
                // regular-list fallback.
                coverImage?.let { showCoverImage(context ?: throw NullPointerException(), it, 2f) }
            }

            // When no string is stored under the key, topDataChanged is delayed by 1000ms via the
            // main-thread handler and a value is then written under the same key; otherwise it
            // runs at once.
            val firstRunFlag = MMKV.defaultMMKV().decodeString("is_main_feeds_first")
            if (firstRunFlag != null) {//已经打开过应用
                topDataChanged(true, true, isCache, topFeeds)
            } else {
                MainThread.getHandler().postDelayed(TopDataChangedTask(isCache, topFeeds), 1000L)
                MMKV.defaultMMKV().putBoolean("is_main_feeds_first", false)
            }
        }
    }


    /**
     * Clears topFeedsLoaded before requesting, so a stale flag from an earlier load cannot block
     * the cover fallback.
     */
    private fun loadTopFeeds() {
        topFeedsLoaded = false
        val sessionService = ServiceManager.getService(SessionServiceProtocol::class.java)
        val userId = sessionService.userId()

        val req = FeedsListReq()
        req.tgpid = if (TextUtils.isEmpty(userId)) 0L else java.lang.Long.parseLong(userId)
        req.pageType = 1
        val call = ServiceRequestBuilder
            .get(ServerConfig.ServerType.PROFILE)
            .create(TopFeedsProtocol::class.java).queryTopFeedsList(req)

        val callback = FeedsListCallback()
        val request: Request = call.request()
        // NetworkOnly mode always hits the network; the cache key is built from the request with
        // an empty suffix.
        CacheHttp.request(call, CacheMode.NetworkOnly, callback, FeedsListRsp::class.java, CacheHttp.buildCacheKey(request, ""))
    }

    /**
     * Called with true whenever top feeds arrive; its body does nothing.
     */
    fun setTopFeedsVisible(topFeedsVisible: Boolean) {
    }

}
