/*
 * Shows one game's moment community screen, with the game id taken from the game_id query
 * parameter of the launching URI. A game config request runs first. Only when it succeeds are the
 * package view request, the tab list request and the gift request started. The tab response turns
 * the server's ordered category ids into feed fragments, which TabHelper then sets up. The order
 * selector button is shown only on the tab whose path is /general. Its tag holds the chosen index
 * into ORDER_OPTIONS and its text shows that option's label. Every callback checks
 * alreadyDestroyed before it touches views.
 */
package com.tencent.wegame.moment.community

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.framework.common.ui.UiUtils
import com.tencent.wegame.core.appbase.BaseActivity
import com.tencent.wegame.core.scheme.SchemeUtils
import com.tencent.wegame.dslist.DSListArgs
import com.tencent.wegame.framework.common.pagestate.PageStateHelper
import com.tencent.wegame.framework.common.res.ResGet
import com.tencent.wegame.framework.common.utils.NumberUtils
import com.tencent.wegame.main.moment_api.MomentFeedSources
import com.tencent.wegame.moment.R
import com.tencent.wegame.moment.buildDsListArgs
import com.tencent.wegame.moment.setFeedOrder
import com.tencent.wegame.moment.MomentMainFragment.GameConfigParam
import com.tencent.wegame.moment.MomentMainFragment.GetGameConfigService
import com.tencent.wegame.moment.community.protocol.GetGiftResponse
import com.tencent.wegame.moment.community.protocol.GetGiftService
import com.tencent.wegame.moment.community.protocol.MomentTabsService
import com.tencent.wegame.moment.community.protocol.TabInfo
import com.tencent.wegame.moment.community.protocol.TabRequestParam
import com.tencent.wegame.moment.fmmoment.DeveloperFeedFragment
import com.tencent.wegame.moment.fmmoment.FeedType
import com.tencent.wegame.moment.fmmoment.GameFeedFragment
import com.tencent.wegame.moment.models.GameInfo
import com.tencent.wegame.moment.model.OrderOption
import com.tencent.wegame.moment.views.showOrderSelector
import com.tencent.wegame.widgets.viewpager.TabItem
import com.tencent.wegame.widgets.viewpager.TabHelper
import com.tencent.wegame.widgets.viewpager.TabInfo as TabPage
import com.tencent.wegamex.service.business.SessionServiceProtocol

import kotlinx.android.synthetic.main.activity_moment_game.*

import lib.common.foundation.log.AppLog
import lib.common.foundation.util.NetworkUtils
import infra.platform.service.manager.ServiceManager
import infra.network.cachehttp.ApiCallback
import infra.network.cachehttp.CacheHttp
import infra.network.cachehttp.ErrorCode
import infra.network.cachehttp.mode.CacheMode

import org.jetbrains.anko.bundleOf

import retrofit2.Call

class GameMomentActivity : BaseActivity() {

    private lateinit var pageHelper: PageStateHelper

    private lateinit var tabHelper: TabHelper

    private lateinit var gamePackageManager: GamePackageView

    /**
     * Filled only by the tab response and handed to TabHelper by initTabs, so on a tab failure
     * TabHelper gets whatever the list already holds, which is empty on the first load.
     */
    private val tabs: MutableList<TabPage> = arrayListOf()

    private var gameId: Long = 0

    /**
     * Must run after tabs is filled. Each call builds a new TabHelper, so refreshOrderButton and
     * OrderSelectorClickListener always read the helper set most recently.
     */
    private fun initTabs() {
        tabHelper = TabHelper()
        tabHelper.setup(tab_list_view, view_pager, supportFragmentManager)
        tabHelper.setTabs(tabs, 1, 0)
        tabHelper.setTabListener(object : TabHelper.TabListener() {
            override fun onTabSelected(
                newPosition: Int,
                newItem: TabPage,
                oldPosition: Int,
                oldItem: TabPage
            ) {
                super.onTabSelected(newPosition, newItem, oldPosition, oldItem)
                refreshOrderButton()
            }
        })
        // Resets the selector to option 0, setting text and tag together so the label matches the
        // index that OrderSelectorClickListener reads back from the tag.
        order_selector_btn_view.text = ORDER_OPTIONS[0].label
        order_selector_btn_view.tag = 0
        // Sets the button's visibility for the starting tab without waiting for a selection event.
        refreshOrderButton()

        order_selector_btn_view.setOnClickListener(OrderSelectorClickListener(this))
    }

    /**
     * First request of the screen, and also the retry action of the error page, so a retry reruns
     * the whole chain started in GameConfigCallback. NetworkOnly means the config always comes
     * from the server.
     */
    private fun loadGameConfig() {
        val param = GameConfigParam(gameId, 1)

        val call = ServiceRequestBuilder.get(ServerConfig.ServerType.PROFILE)
            .create(GetGameConfigService::class.java)
            .postReq(param)
        CacheHttp.request(call, CacheMode.NetworkOnly,
            GameConfigCallback(this), GameInfo::class.java, CacheHttp.buildCacheKey(call.request(), ""))
    }

    private fun loadTabs() {
        // Sends this game's id as a one-item list, together with the session user id parsed to a
        // long.
        val call = ServiceRequestBuilder.get(ServerConfig.ServerType.PROFILE)
            .create(MomentTabsService::class.java)
            .query(
                TabRequestParam(
                    arrayListOf(gameId.toString()),
                    NumberUtils.parseLong(ServiceManager.getService(SessionServiceProtocol::class.java).userId())
                )
            )

        CacheHttp.request(call, CacheMode.CacheThenNetwork, object : ApiCallback<TabInfo> {
            override fun onResponse(
                call: Call<TabInfo>,
                response: TabInfo
            ) {
                if (alreadyDestroyed()) {
                    return
                }

                // Cleared first so a repeated response replaces the tab list instead of appending
                // to it.
                tabs.clear()

                // Tab order follows sorted_category_id. Ids that buildTab cannot match return null
                // and are dropped, so a response with three ids, one of them unknown, gives two
                // tabs.
                for (id in response.sorted_category_id!!) {
                    val tab = buildTab(id, response)
                    if (tab != null) {
                        tabs.add(tab)
                    }
                }

                initTabs()
            }

            // Built-in categories come from other_tab_info, the game's own categories from game_info
            private fun buildTab(id: String, info: TabInfo?): TabPage? {
                if (info == null) return null

                for (tab in info.other_tab_info!!) {
                    if (tab == null) continue

                    if (TextUtils.equals(tab.category_id.toString(), id)) {

                        // Category 10003 takes a localized title instead of tab.name, the path
                        // /general and the GENERAL feed order. It is the only built-in tab whose
                        // path makes refreshOrderButton show the selector.
                        if (TextUtils.equals(id, "10003")) {
                            val title = ResGet.getString(R.string.post_txt)
                            val params = buildDsListArgs(
                                MomentFeedSources.generalFeed(),
                                bundleOf("gameId" to gameId, "feedOrder" to FeedType.GENERAL.value)
                            )
                            val builder = DSListArgs.Builder(params)
                            builder.setLayoutRes(R.layout.fragment_delegate_refresh_list)
                            val bundle = builder.build().toBundle()
                            return TabItem("/general", title, GameFeedFragment::class.java, bundle)
                        }

                        // Category 10002 opens the developer feed with only the game id and no
                        // feed order.
                        if (TextUtils.equals(id, "10002")) {
                            val title = tab.name ?: ""
                            val params = buildDsListArgs(
                                MomentFeedSources.developerFeed(),
                                bundleOf("gameId" to gameId)
                            )

                            val builder = DSListArgs.Builder(params)
                            builder.setLayoutRes(R.layout.fragment_delegate_refresh_list)
                            val bundle = builder.build().toBundle()
                            return TabItem("/devep", title, DeveloperFeedFragment::class.java, bundle)
                        }

                        // Category 10001 opens the elite feed with the ELITE feed order under the
                        // path /elite.
                        if (TextUtils.equals(id, "10001")) {
                            val title = tab.name ?: ""
                            val params = buildDsListArgs(
                                MomentFeedSources.eliteFeed(),
                                bundleOf("gameId" to gameId, "feedOrder" to FeedType.ELITE.value)
                            )
                            val builder = DSListArgs.Builder(params)
                            builder.setLayoutRes(R.layout.fragment_delegate_refresh_list)
                            val bundle = builder.build().toBundle()

                            return TabItem("/elite", title, GameFeedFragment::class.java, bundle)
                        }
                    }
                }

                // Reached when the id matched no built-in category. Only the first game_info
                // entry's categories are searched.
                if (info.game_info!!.isEmpty()) return null

                for (tab in info.game_info!![0].cate_info!!) {
                    // A game category reuses the general feed, filtered by game_category as tagid.
                    // The same game_category value becomes the tab path, which refreshOrderButton
                    // compares with /general.
                    if (TextUtils.equals(tab.category_id, id)) {
                        val title = tab.category_name ?: ""
                        val params = buildDsListArgs(
                            MomentFeedSources.generalFeed(),
                            bundleOf("gameId" to gameId, "tagid" to tab.game_category, "isTagFeed" to true)
                        )
                        val builder = DSListArgs.Builder(params)
                        builder.setLayoutRes(R.layout.fragment_delegate_refresh_list)
                        val bundle = builder.build().toBundle()
                        return TabItem(
                            tab.game_category ?: "",
                            title, GameFeedFragment::class.java, bundle
                        )
                    }
                }
                return null
            }

            // Still calls initTabs so that the pager and the order button are set up even when the
            // tab request fails.
            override fun onFailure(call: Call<TabInfo>, code: Int, msg: String, t: Throwable) {
                if (alreadyDestroyed()) {
                    return
                }
                LOG.error("MomentTabsService code = $code, msg = $msg")
                initTabs()
            }
        }, TabInfo::class.java, CacheHttp.buildCacheKey(call.request(), ""))
    }

    private fun refreshOrderButton() {
        // When getTab gives null, item?.path is null and the button is hidden.
        val item = tabHelper.getTab(tabHelper.getCurrentIndex())

        val orderButton : TextView  = order_selector_btn_view
        // INVISIBLE rather than GONE keeps the button's space in the layout when it is hidden.
        orderButton.visibility = if (item?.path == "/general") View.VISIBLE else View.INVISIBLE
    }

    private class OrderSelectorClickListener(val activity: GameMomentActivity) : View.OnClickListener {
        override fun onClick(view: View?) {
            // Opens the selector anchored on the button and preselects the index stored in the
            // tag, using 0 when the tag is not an Int.
            showOrderSelector(activity.context, activity.order_selector_btn_view, ORDER_OPTIONS, activity.order_selector_btn_view.tag as? Int ?: 0) { index: Int ->
                activity.order_selector_btn_view.tag = index
                activity.order_selector_btn_view.text = ORDER_OPTIONS[index].label

                // Only the current page receives the new order, and only when it is a
                // GameFeedFragment. For example, choosing index 2 stores 2 in the tag, shows the
                // third label and sends FeedType.NEW_HOT.value.
                var fragment = activity.tabHelper.getFragment(activity.tabHelper.getCurrentIndex()) as? GameFeedFragment
                fragment?.setFeedOrder(ORDER_OPTIONS[index].feedOrder)
            }
        }
    }

    private class GameConfigCallback(val activity: GameMomentActivity) : ApiCallback<GameInfo> {
        override fun onResponse(
            call: Call<GameInfo>,
            response: GameInfo
        ) {
            if (activity.alreadyDestroyed()) {
                return
            }

            // fixGameTabs changes the tab list in place before requestGifts runs, so requestGifts
            // sees tab positions after the move.
            activity.fixGameTabs(response)
            activity.gamePackageManager.requestGameInfo()
            activity.loadTabs()
            activity.requestGifts(response)
        }

        override fun onFailure(call: Call<GameInfo>, code: Int, msg: String, t: Throwable) {
            if (activity.alreadyDestroyed()) {
                return
            }
            // Code 4: the game's moment community is closed
            if (code == 4) {
                activity.pageHelper.showError(-1, activity.context.getString(R.string.moment_current_closed), null)
                activity.nav_back.visibility = View.VISIBLE
                UiUtils.setStatusBarLightMode(false, activity.activity.window)
            } else {
                // Defaults to the unknown error. It is replaced by the page helper's network error
                // when no network is available.
                var errorCode = ErrorCode.UNKNOWN.code
                var errorMsg = ErrorCode.UNKNOWN.msg
                if (!NetworkUtils.isNetworkAvailable(activity.context)) {
                    errorCode = PageStateHelper.networkErrorCode
                    errorMsg = PageStateHelper.networkErrorMsg
                }
                // The retry runs loadGameConfig again, which on success starts the package, tab
                // and gift requests once more.
                activity.pageHelper.showError(errorCode, errorMsg) {
                    activity.loadGameConfig()
                }
            }
        }
    }

    // Adds the game id to the community activity tab's scheme and moves that tab to position 5
    private fun fixGameTabs(info: GameInfo): GameInfo {
        // Works only when the first tab's name equals the localized community activity string.
        // With seven tabs, removeAt(0) leaves six, and add(5, tab) puts the activity tab at index
        // 5, moving the former last tab to index 6. With five or fewer tabs it stays at index 0,
        // and only its scheme changes.
        if (info.tabs.size > 0 && info.tabs[0].name == ResGet.getString(R.string.game_community_activity)) {
            // Rewrites the scheme to carry gameId, storing an empty string when buildGameScheme
            // returns null.
            info.tabs[0].scheme = SchemeUtils.buildGameScheme(Uri.parse(info.tabs[0].scheme), gameId) ?: ""
            if (info.tabs.size > 5) {
                val tab = info.tabs[0]
                info.tabs.removeAt(0)
                info.tabs.add(5, tab)
            }
        }

        return info
    }

    private fun requestGifts(info: GameInfo) {
        // Looks for the tab named by this literal at the position fixGameTabs leaves it in: index
        // 0 when there are five tabs or fewer, and index 5 when there are more.
        if (info.tabs.size > 0 &&
            (info.tabs.size <= 5 && info.tabs[0].name == "礼包"
                    || (info.tabs.size > 5 && info.tabs[5].name == "礼包"))){
            val call = ServiceRequestBuilder.get(ServerConfig.ServerType.WEB)
                .create(GetGiftService::class.java)
                .query(gameId.toInt(), if (info.game_class == 100) 1 else 0)
            CacheHttp.request(call, CacheMode.NetworkOnly, object : ApiCallback<GetGiftResponse> {
                override fun onResponse(
                    call: Call<GetGiftResponse>,
                    response: GetGiftResponse
                ) {
                    if (alreadyDestroyed()) {
                        return
                    }

                }

                override fun onFailure(call: Call<GetGiftResponse>, code: Int, msg: String, t: Throwable) {
                }
            }, GetGiftResponse::class.java, CacheHttp.buildCacheKey(call.request(), ""))
        }

    }

    override fun onCreateActivity() {
        super.onCreateActivity()

        // Must come before any synthetic view property is read, since page_helper_root_view and
        // game_package come from this layout.
        setContentView(R.layout.activity_moment_game)

        var intent = intent
        val gameIdStr = intent.data.getQueryParameter("game_id")

        // Parsed once here. Every later request and every tab's bundle reads this field.
        gameId = NumberUtils.parseLong(gameIdStr)

        pageHelper = PageStateHelper(page_helper_root_view)

        // Created now but fetches data only after the game config succeeds, through
        // requestGameInfo in GameConfigCallback.
        gamePackageManager = GamePackageView(game_package, gameId)

        loadGameConfig()
    }

    companion object {
        val LOG = AppLog.Logger("GameMomentActivity")

        /**
         * Index 0 holds FeedType.GENERAL.value, the same order the /general tab starts with. This
         * lets initTabs show option 0's label without changing any feed. The labels are read once,
         * when the companion object is first used.
         */
        val ORDER_OPTIONS = listOf(
            OrderOption(ResGet.getString(R.string.feed_name_new_comment), FeedType.GENERAL.value),
            OrderOption(ResGet.getString(R.string.feed_name_new_public), FeedType.TIME.value),
            OrderOption(ResGet.getString(R.string.feed_name_new_hot), FeedType.NEW_HOT.value)
        )
    }
}
