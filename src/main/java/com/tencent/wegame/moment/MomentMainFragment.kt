/*
 * Hosts a game's moment page: it reads the game id from the activity's intent URI, posts a
 * game-config request with a cache-then-network policy, and builds the header and bottom tab bar
 * from the returned GameInfo. GameInfoCallback receives the response, filters the tabs and creates
 * a TabHelper attached to this fragment. setTabs is the MomentTabHelperCallback entry point: it
 * fills the TabBarView, creates the FragmentSwitchPresenter that swaps child pages, and selects
 * either the tab named by the URI's jumpType or the first one. Menu clicks arrive through the
 * close/menu buttons or the MENU_CLICK topic, which is only subscribed while the page is visible.
 */
package com.tencent.wegame.moment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.tencent.gpframework.tabbar.TabBarView
import com.tencent.wegame.core.FragmentSwitchPresenter
import com.tencent.wegame.core.PageStatsProvider
import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.core.appbase.BaseFragment
import com.tencent.wegame.bus.TopicBus
import com.tencent.wegame.bus.TopicSubscribe
import com.tencent.wegame.framework.common.pagestate.PageStateHelper
import com.tencent.wegame.framework.common.utils.NumberUtils
import com.tencent.wegame.framework.common.view.StatusBarPlaceholderView
import com.tencent.wegame.moment.background.BgColorCache
import com.tencent.wegame.moment.background.ThemeManager
import com.tencent.wegame.moment.fminfo.FmInfoLayout
import com.tencent.wegame.moment.helper.MomentFragmentFactory
import com.tencent.wegame.moment.helper.MomentMenuHelper
import com.tencent.wegame.moment.helper.MomentTabHelperCallback
import com.tencent.wegame.moment.helper.MomentTabState
import com.tencent.wegame.moment.helper.GameTabType
import com.tencent.wegame.moment.helper.TabHelper
import com.tencent.wegame.moment.models.GameInfo
import com.tencent.wegame.moment.models.GameTab
import com.tencent.wegame.moment.views.GradImageView
import com.tencent.wegame.moment.views.GradTextView
import com.tencent.wegame.pagereport.ReportMode
import com.tencent.wegame.rn.api.FrameworkRNProtocol
import com.tencent.wegamex.service.business.SessionServiceProtocol
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.Properties
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import ext.common.foundation.log.LogUtils
import infra.network.cachehttp.ApiCallback
import infra.network.cachehttp.CacheHttp
import infra.network.cachehttp.ErrorCode
import infra.network.cachehttp.mode.CacheMode
import infra.platform.service.manager.ServiceManager
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

class MomentMainFragment : BaseFragment(), View.OnClickListener, MomentTabHelperCallback,
    PageStatsProvider {

    companion object {
        private val logger = LogUtils.Logger("MomentMainFragment")
    }

    /**
     * Child tab fragments that implement this are notified when the user taps their
     * already-selected tab; the tab bar's onReselected finds them by the fragment tag equal to the
     * tab index.
     */
    interface TabReselectListener {
        fun onReselected()
    }

    lateinit var headerManager: GameHeaderHolder
    private var tabHelper: TabHelper? = null
    lateinit var fragmentSwitchPresenter: FragmentSwitchPresenter
    /**
     * Stays null until loadGameConfig parses it; a missing, non-numeric or zero id finishes the
     * activity.
     */
    private var gameId: Long? = null
    private lateinit var pageHelper: PageStateHelper
    private lateinit var menuHelper: MomentMenuHelper
    /**
     * Tabs left after filterTabs; openMenu indexes it with the tab bar's selection.
     */
    private var gameTabs: List<GameTab> = ArrayList()
    /**
     * -1 means no jump target; only values above 0 make setTabs look up a tab through
     * MomentFragmentFactory.
     */
    private var jumpType: Int = -1
    lateinit var themeManager: ThemeManager
    /**
     * Each tab bar item view is built by TabItemLayout from the item's icon and title.
     */
    private val itemProvider = object : TabBarView.ItemViewProvider {
        override fun createItemView(position: Int, item: TabBarView.Item): View {
            return TabItemLayout(this@MomentMainFragment, item).invoke(requireContext())
        }
    }

    /**
     * Re-reads the intent on every call, so the retry and reload actions repeat the whole
     * parse-and-request sequence, including showing the loading state again.
     */
    private fun loadGameConfig() {
        gameId = activity!!.intent.data?.getQueryParameter("gameId")?.toLongOrNull()
        if (gameId == null || gameId == 0L) {
            activity?.finish()
            return
        }
        // A missing or non-numeric jumpType keeps the current value, -1 on the first load.
        jumpType = activity!!.intent.data?.getQueryParameter("jumpType")?.toIntOrNull() ?: jumpType
        // from defaults to 0 when absent or not an integer and is sent in the request body.
        val from  = activity!!.intent.data?.getQueryParameter("from")?.toIntOrNull() ?: 0
        themeManager.setGameId(gameId!!)

        // pageHelper is assigned in initViews, so setContentView has to run before this method,
        // which onCreate ensures.
        pageHelper.showLoading()
        val param = GameConfigParam(gameId!!, from)
        val call = ServiceRequestBuilder
            .get(ServerConfig.ServerType.PROFILE)
            .create(GetGameConfigService::class.java)
            .postReq(param)
        // The result is delivered to GameInfoCallback, which holds this fragment and checks
        // alreadyDestroyed before touching it.
        CacheHttp.request(
            call, CacheMode.CacheThenNetwork, GameInfoCallback(this), GameInfo::class.java,
            CacheHttp.buildCacheKey(call.request(), "")
        )
    }

    /**
     * Opens the menu for the type of the selected tab; the tab bar's selection must be a valid
     * index into gameTabs, otherwise nothing happens.
     */
    private fun openMenu() {
        val tabBar = requireView().findViewById<TabBarView>(R.id.momentTabBar)
        val currentIndex = tabBar.selection
        // Guards against a selection of -1 or one beyond the filtered tabs, for example before any
        // tab has been set.
        if (currentIndex in 0 until gameTabs.size) {
            menuHelper.showMenu(context, gameTabs[currentIndex].type)
        }
    }

    /**
     * Wires the close and menu buttons to onClick, creates the page-state and menu helpers, and
     * hands the background image to themeManager.
     */
    override fun initViews() {
        super.initViews()
        contentView.findViewById<GradImageView>(R.id.game_main_close).setOnClickListener(this)
        contentView.findViewById<GradImageView>(R.id.game_main_menu).setOnClickListener(this)
        pageHelper =
            PageStateHelper(contentView.findViewById(R.id.empty_container_view))
        menuHelper =
            MomentMenuHelper(
                activity!!
            )
        themeManager.setImageView(contentView.findViewById(R.id.moment_bg))

        // The game name, follow label and both header buttons are registered with ThemeManager so
        // they follow its skin.
        ThemeManager.registerSkin(contentView.findViewById<GradTextView>(R.id.game_name))
        ThemeManager.registerSkin(contentView.findViewById<GradTextView>(R.id.game_follow))

        ThemeManager.registerSkin(contentView.findViewById<GradImageView>(R.id.game_main_close))
        ThemeManager.registerSkin(contentView.findViewById<GradImageView>(R.id.game_main_menu))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.game_main_close -> {
                activity?.finish()
            }
            R.id.game_main_menu -> {
                openMenu()
            }
        }
    }

    /**
     * themeManager is created before setContentView and loadGameConfig because initViews and
     * loadGameConfig both call it; it observes the activity lifecycle, not the fragment's.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        themeManager = ThemeManager(context!!)
        activity?.lifecycle?.addObserver(themeManager)
        setContentView(R.layout.fragment_moment_main)
        loadGameConfig()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Together with onVisible, this keeps the MENU_CLICK subscription active only while the page
     * is visible.
     */
    override fun onInVisible() {
        super.onInVisible()
        TopicBus.getInstance().unregister(this)
    }

    /**
     * Delivered by TopicBus while registered; the menu argument is not consulted, so every
     * MENU_CLICK opens the menu for the current tab.
     */
    @TopicSubscribe(topic = "MENU_CLICK")
    fun onMomentClick(menu: Int) {
        openMenu()
    }

    override fun onVisible() {
        super.onVisible()
        TopicBus.getInstance().register(this)
    }

    /**
     * The child fragment is found by its tag, the tab index. A tab whose fragment the RN service
     * reports as a data fragment hides the header, background image and status-bar placeholder
     * together; other tabs make all three visible again when the header is gone.
     */
    private fun updateHeaderVisibility(position: Int) {
        val currentFragment = childFragmentManager.findFragmentByTag("$position")
        if (ServiceManager.getService(FrameworkRNProtocol::class.java)?.isDataFragment(currentFragment!!) == true) {
            if (contentView.findViewById<View>(R.id.game_header).visibility == View.VISIBLE) {
                contentView.findViewById<View>(R.id.game_header).visibility = View.GONE
                contentView.findViewById<ImageView>(R.id.moment_bg).visibility = View.GONE
                contentView.findViewById<StatusBarPlaceholderView>(R.id.status_bar).visibility =
                    View.GONE
                return
            }
        }

        if (contentView.findViewById<View>(R.id.game_header).visibility == View.GONE) {
            contentView.findViewById<View>(R.id.game_header).visibility = View.VISIBLE
            contentView.findViewById<ImageView>(R.id.moment_bg).visibility = View.VISIBLE
            contentView.findViewById<StatusBarPlaceholderView>(R.id.status_bar).visibility = View.VISIBLE
        }
    }

    override fun selectTab(index: Int) {
        requireView().findViewById<TabBarView>(R.id.momentTabBar).setSelection(index)
    }

    override val reportMode: ReportMode get() = ReportMode.EI_WITH_DURATION

    /**
     * gameId is written as a string, e.g. 123 becomes "123".
     */
    override val eventProperties: Properties get() = Properties().apply {
        setProperty("gameId", "${gameId}")
    }

    /**
     * Holds a strong reference to the fragment, so each callback first returns early once the
     * fragment is destroyed.
     */
    private class GameInfoCallback(private val fragment: MomentMainFragment) :
        ApiCallback<GameInfo> {
        internal class RetryLoadAction(private val fragment: MomentMainFragment) : () -> Unit {
            override fun invoke() {
                fragment.loadGameConfig()
            }
        }

        internal class ReloadAfterEmptyAction(private val fragment: MomentMainFragment) :
            () -> Unit {
            override fun invoke() {
                fragment.loadGameConfig()
            }
        }

        /**
         * A success replaces gameTabs, the header and the TabHelper with ones built from this
         * response.
         */
        override fun onResponse(call: Call<GameInfo>, response: GameInfo) {
            if (fragment.alreadyDestroyed()) {
                return
            }
            // A non-zero result or an empty tab list is treated as an error, with a reload action
            // that reruns loadGameConfig.
            if (response.result != 0 || response.tabs.size == 0) {
                fragment.pageHelper.showError(
                    ErrorCode.UNKNOWN.code,
                    ErrorCode.UNKNOWN.msg,
                    ReloadAfterEmptyAction(fragment)
                )
                return
            }
            fragment.pageHelper.showContent()
            // The filtered list, not response.tabs, is what TabHelper and openMenu see, so tab
            // indexes refer to the filtered order.
            fragment.gameTabs = fragment.filterTabs(response.tabs)

            fragment.bindHeader(response)
            fragment.tabHelper = TabHelper(fragment.context!!, fragment.gameTabs)
            fragment.tabHelper?.attach(fragment)
            // Any non-zero top value marks the game as pinned in the menu; a null gameId is passed
            // as 0.
            fragment.menuHelper.setGameTop(fragment.gameId ?: 0L, response.top != 0)

            // The fallback color is used when background_color is missing or cannot be parsed, and
            // the result is cached per game id.
            var bgColor = Color.parseColor("#2d2d2d")
            try {
                bgColor = Color.parseColor(response.background_color)
            } catch (e: Exception) {
                logger.error("解析颜色出错：${response.background_color}")
            }
            BgColorCache.put(fragment.context!!, fragment.gameId!!, bgColor)
        }

        /**
         * Failures are only logged when the error page is skipped, so previously shown tabs stay
         * on screen.
         */
        override fun onFailure(call: Call<GameInfo>, code: Int, msg: String, t: Throwable) {
            if (fragment.alreadyDestroyed()) {
                return
            }
            // The error page is shown unless a tab helper already exists and shows tabs, for
            // example from the cached config.
            if (fragment.tabHelper == null || !fragment.tabHelper!!.hasTabs()) {
                fragment.pageHelper.showError(code, msg, RetryLoadAction(fragment))
            }
            logger.error("GetGameConfigService failed: $t")
        }
    }

    override val pageName: String get() = "02001001"

    override val commonProperties: Properties get() = Properties()

    /**
     * Ignored after destruction. The tab bar is made visible, filled, and the presenter built
     * before selecting, because switchTo and the click listener both use fragmentSwitchPresenter.
     */
    override fun setTabs(tabsState: ArrayList<MomentTabState>) {
        if (alreadyDestroyed()) {
            return
        }
        requireView().findViewById<FrameLayout>(R.id.momentTabBar).visibility = View.VISIBLE
        bindTabs(tabsState)
        setupTabBar(tabsState)

        // For example, jumpType 3 selects whatever index MomentFragmentFactory finds for type 3 in
        // tabsState; with no jumpType the first tab is shown.
        val index =
            when {
                this.jumpType > 0 -> MomentFragmentFactory.findTabIndex(this.jumpType, tabsState)
                else -> getDefaultTabIndex()
            }
        requireView().findViewById<TabBarView>(R.id.momentTabBar).setSelection(index)
        // The selection is applied to the tab bar, the child fragment and the header visibility
        // separately, so all three stay in step.
        fragmentSwitchPresenter.switchTo(index)
        updateHeaderVisibility(index)
    }

    /**
     * 过滤服务端下发的tab配置，只保留支持的tab类型
     */
    private fun filterTabs(allTabs: List<GameTab>): List<GameTab> {
        // Only tab types declared in GameTabType are kept, in the server's order.
        val availTypes = GameTabType.values().mapTo(LinkedHashSet()) { it.value }
        // Tabs keep the server's order after filtering.
        val realTabs = allTabs.filter { availTypes.contains(it.type) }
        // At most six tabs are kept: eight supported tabs give the first six, four give all four.
        return realTabs.subList(0, if (realTabs.size > 6) 6 else realTabs.size)
    }

    private fun getDefaultTabIndex(): Int {
        // 默认选中第一个tab
        return 0
    }

    /**
     * Builds the child pages and their bundles from the tab states and intent URI, then creates a
     * fresh presenter that places them in fragmentContainer via the child fragment manager.
     */
    private fun setupTabBar(tabsState: ArrayList<MomentTabState>) {
        val bundleInfo = MomentFragmentFactory.buildPages(
            context!!, gameId!!.toInt(), tabsState, activity?.intent?.data
        )
        fragmentSwitchPresenter = FragmentSwitchPresenter(
            this, "MomentMainFragment",
            R.id.fragmentContainer, childFragmentManager, bundleInfo.pages,
            bundleInfo.bundles
        )
        fragmentSwitchPresenter.restoreState(null)
    }

    /**
     * Clearing the items with null before setting the new list replaces any items from an earlier
     * call.
     */
    private fun bindTabs(tabsState: ArrayList<MomentTabState>) {
        val momentTabBar = requireView().findViewById<TabBarView>(R.id.momentTabBar)
        momentTabBar.setDividerColor(0xe8e8e8)
        momentTabBar.setItemViewProvider(itemProvider)
        momentTabBar.setItems(null)
        val items = ArrayList<TabBarView.Item>()
        tabsState.forEach {
            val item = TabBarView.Item()
            item.setIcon(it.getIcon())
            item.setTitle(it.gameTab?.name)
            items.add(item)
        }
        momentTabBar.setItems(items)
        momentTabBar.setOnItemClickListener(object : TabBarView.OnItemClickListener {
            override fun onSelected(index: Int, item: TabBarView.Item) {
                fragmentSwitchPresenter.switchTo(index)
                updateHeaderVisibility(index)
            }

            // Tapping the selected tab again forwards to the child fragment only if it implements
            // TabReselectListener.
            override fun onReselected(index: Int, item: TabBarView.Item) {
                val fragment = childFragmentManager.findFragmentByTag("$index")
                if (fragment is TabReselectListener) {
                    fragment.onReselected()
                }
            }

            override fun onUnselected(index: Int, item: TabBarView.Item) {
            }
        })
        // get tabBar(FrameLayout) height
        momentTabBar.post(object : Runnable {
            // Runs after layout so the tab bar has a measured height; it bails out if the fragment
            // was destroyed or its view no longer contains the tab bar.
            override fun run() {
                if (alreadyDestroyed()) {
                    return
                }
                if (view?.findViewById<TabBarView>(R.id.momentTabBar) == null) {
                    return
                }
                val tabBar = requireView().findViewById<FrameLayout>(R.id.momentTabBar)
                FmInfoLayout.setTabBarHeight(tabBar.height)
            }
        })
    }

    /**
     * A new GameHeaderHolder is created on each successful response and replaces the previous one.
     */
    private fun bindHeader(info: GameInfo) {
        val viewGroup = contentView.findViewById<View>(R.id.game_header) as ViewGroup
        headerManager = GameHeaderHolder(viewGroup)
        headerManager.bindGameInfo(info)
    }

    /**
     * Builds one tab item: a 23dp icon above its title, centered vertically, with the title color
     * and size from resources.
     */
    private class TabItemLayout(private val fragment: Fragment, private val item: TabBarView.Item) :
        (Context) -> View {
        override fun invoke(context: Context): View =
            LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                // A negative scroll offset draws the icon and title 3dp lower inside the item.
                scrollY = -SizeUtils.dp2px(3f)

                addView(ImageView(context).apply {
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    setImageDrawable(item.icon)
                }, LinearLayout.LayoutParams(SizeUtils.dp2px(23f), SizeUtils.dp2px(23f)))

                addView(TextView(context).apply {
                    text = item.title
                    top = SizeUtils.dp2px(4f)

                    setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.moment_tab_text_color
                        )
                    )
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.T7))
                }, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ))
            }
    }

    @Keep
    class GameConfigParam(
            val game_id: Long,
            val from: Int) {
        /**
         * Read once when the parameter is constructed, from the session service's user id.
         */
        var tgpid: Long = NumberUtils.parseLong(ServiceManager.getService(
                SessionServiceProtocol::class.java).userId())
    }

    /**
     * Retrofit interface built by ServiceRequestBuilder for the profile server; postReq's Call is
     * passed to CacheHttp rather than executed directly.
     */
    @Keep
    interface GetGameConfigService {
        @Headers("Content-Type: application/json; charset=utf-8")
        @POST("proxy/index/wegameapp_gamesvr/get_game_config")
        fun postReq(@Body param: GameConfigParam): Call<GameInfo>
    }

}
