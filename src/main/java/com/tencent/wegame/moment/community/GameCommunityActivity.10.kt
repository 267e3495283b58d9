package com.tencent.wegame.moment.community

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.tencent.wegame.core.ServiceConfig
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.core.appbase.BaseActivity
import com.tencent.wegame.core.view.BadgeView
import com.tencent.wegame.dslist.DSListArgs
import com.tencent.wegame.framework.common.pagestate.PageStateHelper
import com.tencent.wegame.main.moment_api.MomentApiConfig
import com.tencent.wegame.moment.R
import com.tencent.wegame.moment.buildDsListArgs
import com.tencent.wegame.moment.community.protocol.CateInfo
import com.tencent.wegame.moment.community.protocol.MomentTabsService
import com.tencent.wegame.moment.community.protocol.TabInfo
import com.tencent.wegame.moment.community.protocol.TabRequestParam
import com.tencent.wegame.moment.fmmoment.FeedType
import com.tencent.wegame.moment.fmmoment.GameFeedFragment
import com.tencent.wegame.moment.helper.MomentMenuHelper
import com.tencent.wegame.moment.models.GameTab
import com.tencent.wegamex.service.business.SessionServiceProtocol
import org.jetbrains.anko.bundleOf
import retrofit2.Call
import wg.http.retrofit.HttpRspCallBack
import wg.http.retrofit.RetrofitCacheHttp
import wg.http.retrofit.cache.CacheMode
import wg.service.core.manager.ServiceManager

class GameCommunityActivity : BaseActivity(), View.OnClickListener {

    private var pageHelper: PageStateHelper? = null

    private var headerFragment: GameFeedFragment? = null

    private var badgeView2: BadgeView? = null

    override fun getPageId(): String {
        return "02001001"
    }

    private fun createTabFragment(cateInfo: CateInfo): GameFeedFragment {
        val feedFragment = GameFeedFragment()
        // The category's game_category is passed as tagid, so this feed lists only that category's
        // posts.
        val args = MomentApiConfig.gameFeedListSource().buildDsListArgs(bundleOf("gameId" to gameId.toLong(), "tagid" to cateInfo.game_category, "isTagFeed" to true))

        // The tab2 layout is used only when neither elite-only nor special-tab mode is on;
        // otherwise the plain tab layout is used.
        if (!isEliteOnly && !isSpecialTab) {
            val param = DSListArgs.Builder(args)
            param.setLayoutId(R.layout.fragment_game_community_tab2)
            feedFragment.setArguments(param.build().toBundle())
        } else {
            val param = DSListArgs.Builder(args)
            param.setLayoutId(R.layout.fragment_game_community_tab)
            feedFragment.setArguments(param.build().toBundle())
        }

        return feedFragment
    }

    /**
     * Scales the existing alpha rather than replacing it, e.g. alpha 255 with 0.5 gives 127,
     * because toInt drops the fraction of 127.5.
     */
    fun withAlpha(origin: Int, alpha: Float): Int {
        val r = Color.red(origin)
        val g = Color.green(origin)
        val b = Color.blue(origin)
        val a = Color.alpha(origin)
        return Color.argb((a * alpha).toInt(), r, g, b)
    }

    private fun loadTabs(isEliteOnly: Boolean) {
        val a = ServiceRequestBuilder.get(ServiceConfig.Channel.PROFILE).create(MomentTabsService::class.java)
        val gameIdArr = ArrayList<String>()
        gameIdArr.add(gameId.toString())
        // A missing or non-numeric user id is sent as 0.
        val call = a.query(TabRequestParam(gameIdArr, ServiceManager.findService(SessionServiceProtocol::class.java).userId().toLongOrNull() ?: 0L))
        // NetworkOnly always queries the server; the key is built from the request itself.
        RetrofitCacheHttp.post(call!!, CacheMode.NetworkOnly, object : HttpRspCallBack<TabInfo> {
            override fun onResponse(call: Call<TabInfo>, response: TabInfo) {
                // The response can arrive after the activity is gone, so nothing is rebuilt or
                // shown once it has been destroyed.
                if (alreadyDestroyed()) return
                if (response.result == 0) {
                    cateInfos.clear()
                    // the first tab always shows the whole feed
                    var tmp = CateInfo()
                    tmp.category_name = context.resources.getString(R.string.game_title_total)
                    tmp.category_id = ""
                    cateInfos.add(tmp)
                    fragments.clear()
                    // The header feed has no tag; the elite-only flag only switches its layout, in
                    // the same way as for the category tabs.
                    if (isEliteOnly) {
                        headerFragment = GameFeedFragment()
                        val args = MomentApiConfig.gameFeedListSource().buildDsListArgs(bundleOf("gameId" to gameId.toLong(), "feedOrder" to FeedType.GENERAL.value))
                        val param = DSListArgs.Builder(args)
                        param.setLayoutId(R.layout.fragment_game_community_tab)
                        headerFragment!!.setArguments(param.build().toBundle())
                        fragments.add(headerFragment!!)
                    } else {
                        headerFragment = GameFeedFragment()
                        val args = MomentApiConfig.gameFeedListSource().buildDsListArgs(bundleOf("gameId" to gameId.toLong(), "feedOrder" to FeedType.GENERAL.value))
                        val param = DSListArgs.Builder(args)
                        param.setLayoutId(R.layout.fragment_game_community_tab2)
                        headerFragment!!.setArguments(param.build().toBundle())
                        fragments.add(headerFragment!!)
                    }
                    // up to two extra tabs; type 1 and type 2 select the page to show
                    if (response.other_tab_info != null && response.other_tab_info!!.size > 0) {
                        if (response.other_tab_info!!.size >= 1) {
                            tmp = CateInfo()
                            tmp.category_name = response.other_tab_info!![0].name
                            tmp.category_id = ""
                            cateInfos.add(tmp)
                            // A tab title is added for any type, but a page is added only for type
                            // 1 or 2.
                            if (response.other_tab_info!![0].type == 1) {
                                fragments.add(mmoment_adapter)
                            } else if (response.other_tab_info!![0].type == 2) {
                                fragments.add(mmoment_helper)
                            }
                            // A second extra tab is added only when exactly two entries arrive;
                            // with three or more, only the first entry becomes a tab.
                            if (response.other_tab_info!!.size == 2) {
                                tmp = CateInfo()
                                tmp.category_name = response.other_tab_info!![1].name
                                tmp.category_id = ""
                                cateInfos.add(tmp)
                                if (response.other_tab_info!![1].type == 1) {
                                    fragments.add(mmoment_adapter)
                                } else if (response.other_tab_info!![1].type == 2) {
                                    fragments.add(mmoment_helper)
                                }
                            }
                        }
                    }
                    // Only the first game_info entry is read; each of its categories becomes one
                    // titled tab with its own tag-filtered feed.
                    if (response.game_info != null && response.game_info!!.size > 0) {
                        if (response.game_info!!.get(0).cate_info != null) {
                            for (i in 0 until response.game_info!!.get(0).cate_info!!.size) {
                                val e = response.game_info!!.get(0).cate_info!!.get(i)
                                tmp = CateInfo()
                                tmp.category_name = e.category_name
                                tmp.category_id = e.game_category
                                cateInfos.add(tmp)
                                fragments.add(createTabFragment(e))
                            }
                        }
                    }
                    refreshVisibility(isEliteOnly)
                } else {
                    refreshVisibility(isEliteOnly)
                }
            }

            override fun onFailure(call: Call<TabInfo>, code: Int, msg: String, t: Throwable) {
                if (alreadyDestroyed()) return
                // Failure takes the same path as a non-zero result: the current tabs stay, and
                // only visibility is refreshed.
                refreshVisibility(isEliteOnly)
            }
        }, TabInfo::class.java, RetrofitCacheHttp.buildCacheKey(call.request(), ""))
    }

    private var momentMenuHelper: MomentMenuHelper? = null
    private var isEliteOnly: Boolean = false
    private var isSpecialTab: Boolean = false
    private var gameId: Int = 0
    private var feedOrder = FeedType.GENERAL.value
    private var gameTabs: MutableList<GameTab> = ArrayList<GameTab>()
    class GameCommunityPagerAdapter(fm: FragmentManager, private val fragments: ArrayList<Fragment>, private val categories: ArrayList<CateInfo>, behavior: Int) : androidx.fragment.app.m_2(fm) {
        override fun getPageTitle(position: Int): CharSequence? {
            // Titles are read from categories by the same position as pages from fragments.
            return categories[position].category_name
        }

        override fun getItem(position: Int): Fragment? {
            // An out-of-range position yields null instead of throwing.
            if (position < 0 || fragments.size <= position) return null

            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = super.instantiateItem(container, position)

            return page
        }
    }
}
