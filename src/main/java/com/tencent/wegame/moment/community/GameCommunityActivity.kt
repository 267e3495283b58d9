/*
 * Builds one game's community screen from a chain of requests. onCreateActivity reads the gameId,
 * requestGameConfig fetches the game and its shortcut tabs, and requestLoopBanner fetches events
 * and a match. updateBadgeAndTabs then picks a layout, and loadTabs builds the tab titles and
 * feeds that bindViewPager hands to the pager. Shortcut tabs or banner items choose the special
 * collapsing layout; otherwise the normal one is used. Both layouts start as view stubs, and
 * inflating one swaps any attached view of the other for a fresh stub. Sort order, badges and tab
 * lists live in fields that both layouts share. Pull to refresh, a retry or a resume after
 * publishing restarts the chain at requestGameConfig.
 */
package com.tencent.wegame.moment.community

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import infra.platform.service.manager.ServiceManager
import lib.common.foundation.util.NetworkUtils
import infra.network.cachehttp.ApiCallback
import infra.network.cachehttp.ErrorCode
// import cache.http.client.ApiCallback
import infra.network.cachehttp.CacheHttp
import infra.network.cachehttp.mode.CacheMode
import com.blankj.utilcode.util.ScreenUtils
import com.github.redpointtree.RedPoint
import com.github.redpointtree.OnUnReadChangeListener
import com.github.redpointtree.RedPointTreeCenter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.tencent.gpframework.bidiswipe.BidiSwipeRefreshLayout
// import com.tencent.wegame.bus.TopicSubscribe
import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.core.WebViewActivity
import com.tencent.wegame.core.appbase.ActivityUtils
import com.tencent.wegame.core.appbase.BaseActivity
import com.tencent.wegame.messagebox.api.MessageBoxProtocol
import com.tencent.wegame.core.scheme.SchemeUtils
import com.tencent.wegame.framework.common.format.CountFormatter
import com.tencent.wegame.core.view.BadgeFactory
import com.tencent.wegame.core.view.BadgeView
import com.tencent.wegame.core.view.RoundedImageView
import com.tencent.wegame.core.view.WGRefreshLayout
import com.tencent.wegame.dslist.DSListArgs
import com.tencent.wegame.bus.TopicBus
import com.tencent.wegame.bus.TopicSubscribe
import com.tencent.wegame.framework.common.imageloader.ImageLoader
import com.tencent.wegame.framework.common.imageloader.transform.CircleTransform
// import com.tencent.wegame.framework.common.page.PageStateHelper
import com.tencent.wegame.framework.common.pagestate.PageStateHelper
// import com.tencent.wegame.framework.common.preference.PreferenceUtils
import com.tencent.wegame.framework.common.utils.PreferenceUtils
// import com.tencent.wegame.framework.common.res.ResourceUtils
import com.tencent.wegame.framework.common.res.ResourceUtils
import com.tencent.wegame.framework.common.router.AppRouter
// import com.tencent.wegame.framework.common.routing.AppRouter
import com.tencent.wegame.main.moment_api.MomentApi
import com.tencent.wegame.main.moment_api.MomentRoutes
import com.tencent.wegame.moment.MomentIds
import com.tencent.wegame.moment.MomentViewIds
import com.tencent.wegame.moment.R
import com.tencent.wegame.moment.buildDsListArgs
import com.tencent.wegame.moment.community.cards.BigEventItem
import com.tencent.wegame.moment.community.cards.MatchItem
import com.tencent.wegame.moment.community.protocol.BannerBean
import com.tencent.wegame.moment.community.protocol.BigEventBean
import com.tencent.wegame.moment.community.protocol.CateInfo
import com.tencent.wegame.moment.MomentMainFragment.GameConfigParam
import com.tencent.wegame.moment.community.protocol.GameLoopBannerInfo
import com.tencent.wegame.moment.community.protocol.GameLoopBannerParam
import com.tencent.wegame.moment.MomentMainFragment.GetGameConfigService
import com.tencent.wegame.moment.community.protocol.GetGameLoopBannerService
import com.tencent.wegame.moment.community.protocol.GetGiftResponse
import com.tencent.wegame.moment.community.protocol.GetGiftService
import com.tencent.wegame.moment.community.protocol.MatchInfo
import com.tencent.wegame.moment.community.protocol.MomentTabsService
import com.tencent.wegame.moment.community.protocol.TabInfo
import com.tencent.wegame.moment.community.protocol.TabRequestParam
import com.tencent.wegame.moment.community.views.GameNestScrollView
import com.tencent.wegame.moment.fminfo.GameInfoFragment
import com.tencent.wegame.moment.fminfo.widget.GameInfoTopBar
import com.tencent.wegame.moment.fmmoment.FeedType
import com.tencent.wegame.moment.fmmoment.GameFeedFragment
import com.tencent.wegame.core.report.ReportHelper
import com.tencent.wegame.moment.setFeedOrder
import com.tencent.wegame.moment.helper.MomentMenuHelper
import com.tencent.wegame.moment.helper.GameTabType
import com.tencent.wegame.moment.models.GameInfo
import com.tencent.wegame.moment.models.GameTab
import com.tencent.wegame.moment.views.GradImageView
import com.tencent.wegame.moment.views.GradTextView
import com.tencent.wegame.pagereport.ReportMode
import com.tencent.wegame.service.business.ReportServiceProtocol
import com.tencent.wegame.service.business.WGVideoPlayerServiceProtocol
import com.tencent.wegame.widgets.banner.BannerRecyclerView
import com.tencent.wegamex.service.business.SessionServiceProtocol
import lib.framework.adapter.core.base.LiveLabelItem
import lib.framework.adapter.core.base.ItemAdapter
import framework.core.list.bridge.LabelParser
// import lib.kit.service.manager.ServiceManager
// import network.Call
// import network.retrofit.cache.policy.CachePolicy
import org.jetbrains.anko.bundleOf
// import platform.services.registry.core.ServiceManager
import retrofit2.Call
// import service.core.api.manager.ServiceManager
// import wg.service.core.manager.ServiceManager
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Properties

/**
 * This activity hosts the game community page. It holds a normal layout and a special layout that
 * can replace it at runtime, and it routes button clicks through onClick.
 *
 * Routes clicks for two parallel sets of header controls: the plain ids (popup_layout, moment_btn,
 * viewpager) and the ids ending in "2" (popup_layout2, moment_btn2, viewpager2). Each branch
 * touches only its own set, so a change to one branch usually needs the same change in its twin.
 *
 * Game community screen. Handles clicks itself and fills its header from a GameInfo.
 *
 * Screen for one game's community: bindGameInfo2 fills the header, the discussion row and up to
 * ten shortcut tabs from a GameInfo.
 */
class GameCommunityActivity : BaseActivity(), View.OnClickListener {

    /**
     * Shows loading and error states over empty_container_view. It is created in initViews, shown
     * for the first load, and dismissed or switched to an error by the config and banner
     * callbacks.
     */
    private lateinit var pageHelper: PageStateHelper
    /**
     * Created in initViews. The bind methods pass the game's top flag to it, and the menu buttons
     * and the MENU_CLICK topic open its menu with the stored badge count.
     */
    private lateinit var momentMenuHelper: MomentMenuHelper
    private var communityFragment: GameFeedFragment? = null
    /**
     * Gift package view over game_package, built in initViews with the gameId parsed just before.
     * Each successful config response calls its requestGameInfo.
     */
    private var adapter: GamePackageView? = null
    /**
     * Page index written by the normal pager's listener. bindViewPager uses it as the starting
     * page for whichever pager it binds.
     */
    private var currentTab: Int = 0

    /**
     * Page index written only by the special pager's listener.
     */
    private var currentTab2: Int = 0

    /**
     * Toolbar存放的颜色
     */
    private var toolbarColor: Int = 0

    /**
     * Set from title_tag == 1 on each successful config. It is read only while a layout is
     * inflated for the first time, so it decides whether that layout's title row shows and is
     * clickable.
     */
    private var hasGameInfo = false

    /**
     * Whether the sort popup is treated as open. Both header sets read and write this one flag.
     *
     * Cleared when the shortcut whose name matches the game_community_activity string is tapped
     * while this is true; that tap also resets the badge and stores the day.
     */
    private var expanded: Boolean = false

    /**
     * Set by GiftCallback when it puts the remaining gift count on the gift badge.
     */
    private var isLoaded: Boolean = false
    /**
     * Menu badge of the special layout. updateBadge writes unread counts here while either tab
     * flag is set, and a tap on the activity shortcut resets it to zero.
     */
    private var badgeView: BadgeView? = null
    /**
     * Menu badge of the normal layout. updateBadge writes unread counts here while neither tab
     * flag is set.
     */
    private var badgeView2: BadgeView? = null
    /**
     * Gift badge. bindGameInfo2 attaches it to a slot in the special layout, and GiftCallback
     * writes the remaining gift count to it.
     */
    private var badgeView3: BadgeView? = null

    private var selectedTab: Int = -1

    /**
     * Shortcut tabs from the last successful config; the activity tab may have been moved to index
     * 5. Shortcut click handlers index this field when tapped, so they see whatever list is
     * current at that moment.
     */
    private var gameTabs: MutableList<GameTab> = ArrayList<GameTab>()

    /**
     * Feed pages rebuilt by loadTabs in the same order as cateInfos. bindViewPager gives the
     * adapter a copy, not this list.
     */
    private var fragments: ArrayList<Fragment> = ArrayList()
    /**
     * Tab titles and category ids. Entry i labels pager page i, and the pager adapter, the
     * tab-switch reports and the publish button all index it by pager position. initViews seeds it
     * with one total entry.
     */
    private var cateInfos = ArrayList<CateInfo>()
    /**
     * Last successful config response. updateBadge ignores counts while it is null, and the
     * failure callback uses it to keep content already shown.
     */
    private var gameInfo: GameInfo? = null
    private var special: View? = null
    private var normal: View? = null

    /**
     * 游戏class
     */
    private var gameClass: Int = 0

    /**
     * 游戏ID
     * 游戏Id
     */
    private var gameId: Int = 0

    /**
     * True when the config returned at least one shortcut tab. requestGameConfig clears it before
     * every request.
     */
    private var isSpecialTab = false
    /**
     * True when the loop banner returned events or a match. It is cleared before each config
     * request and on any banner failure or non-zero result. Either this flag or isSpecialTab
     * selects the special layout.
     */
    private var isEliteOnly = false

    // index of the selected sort option: 0 general, 1 time, 2 new hot
    private var feedType: Int = 0

    /**
     * FeedType value of the current sort. The sort branches of onClick compare against it, so
     * picking the option already in force changes nothing.
     */
    private var feedOrder = FeedType.GENERAL.value

    private var imageUri: Uri? = null
    private var messageBox: RedPoint? = null
    private var redPointListener: OnUnReadChangeListener? = null
    /**
     * Set by the PublishMomentSuccess topic. onResume reloads the page once and clears it.
     */
    private var isLoading = false
    private var shouldRefresh = true
    /**
     * Last bound game name, placed unchanged into the game-title link.
     */
    private var gameName: String = ""

    /**gameName  */
    private var gameName2: String? = null

    /**
     * Last unread count accepted by updateBadge. It is re-applied after each layout pick, passed
     * to the menu helper through setAnchorId, and reported as hasRedHot.
     */
    private var badgeCount = 0L

    /**
     * Attached only to the special layout's nested scroll view. It starts the banner's auto-play
     * while any part of the banner is on screen and stops it otherwise.
     */
    private val scrollChangeListener = NestedScrollView.OnScrollChangeListener { scrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
        if (specialLayout == null) return@OnScrollChangeListener
        // getLocalVisibleRect below fills this same rect; only its boolean result decides the
        // branch.
        val visible = Rect()
        scrollView.getHitRect(visible)

        // Returns while contentView or the banner view is absent, so a scroll before the banner
        // exists does nothing.
        if (contentView == null) return@OnScrollChangeListener
        if (contentView.findViewById<BannerRecyclerView>(R.id.banner_recyclerview) == null) return@OnScrollChangeListener
        // banner 可见显示滚动
        if (contentView.findViewById<BannerRecyclerView>(R.id.banner_recyclerview).getLocalVisibleRect(visible)) {
            contentView.findViewById<BannerRecyclerView>(R.id.banner_recyclerview).startAutoPlay()
        } else {
            contentView.findViewById<BannerRecyclerView>(R.id.banner_recyclerview).stopAutoPlay()
        }
    }

    // Passes the header height and the scrollable range to the nested scroll view.
    private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        // Runs on every global layout pass of contentView after refreshLayoutListener registers
        // it. It only acts once the special layout exists.
        override fun onGlobalLayout() {
            if (!isLayoutReady) return
            if (context == null || specialLayout == null) return
            // Only tools_layout is null-checked. tools2_layout, gift_layout, the banner, the
            // nested scroll view and the toolbar are then looked up without a check, so all of
            // them must be present whenever tools_layout is.
            if (contentView.findViewById<LinearLayout>(R.id.tools_layout) == null) return
            val toolsHeight = if (contentView.findViewById<LinearLayout>(R.id.tools_layout).visibility == View.VISIBLE) contentView.findViewById<LinearLayout>(R.id.tools_layout).height else 0
            val tools2Height = if (contentView.findViewById<LinearLayout>(R.id.tools2_layout).visibility == View.VISIBLE) contentView.findViewById<LinearLayout>(R.id.tools2_layout).height else 0
            val giftHeight = if (contentView.findViewById<RelativeLayout>(R.id.gift_layout).visibility == View.VISIBLE) contentView.findViewById<RelativeLayout>(R.id.gift_layout).height else 0
            val bannerHeight = if (contentView.findViewById<BannerRecyclerView>(R.id.banner_recyclerview).visibility == View.VISIBLE) contentView.findViewById<BannerRecyclerView>(R.id.banner_recyclerview).height else 0
            // Only views marked VISIBLE count; INVISIBLE and GONE both add 0. Example: tools 200
            // px, tools2 gone, gift 120 and banner 300 with an offset of 16 give top = 636.
            val top = toolsHeight + tools2Height + giftHeight + bannerHeight + context.resources.getDimension(R.dimen.offset).toInt()
            // Example: a nested scroll view 1800 px tall, an offset of 16 and a 150 px toolbar
            // give bottom = 1666.
            val bottom = contentView.findViewById<NestedScrollView>(R.id.nestedScrollView).height + context.resources.getDimension(R.dimen.offset).toInt() - contentView.findViewById<Toolbar>(R.id.toolBar).height // toolbar 高度
            // Sent again on every layout pass, so the offsets follow height changes such as the
            // gift float being hidden or a second shortcut row appearing.
            contentView.findViewById<GameNestScrollView>(R.id.scrollView).setOffsets(top, bottom)
            contentView.findViewById<GameNestScrollView>(R.id.scrollView).setViewPager(contentView.findViewById<ViewPager>(R.id.viewpager))
        }
    }

    private var isLayoutReady = true

    // App bar listener.
    // Fades in the toolbar background while the header collapses.
    private val appBarListener = object : AppBarLayout.OnOffsetChangedListener {
        // verticalOffset is zero when expanded and grows negative as the bar collapses, hence the
        // absolute values.
        override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
            val dimension = context.resources.getDimension(R.dimen.height_top_pic)
            val offset = verticalOffset * 1.0f
            // Example: if height_top_pic is 600 px and verticalOffset is -150, the fraction is
            // 0.25 and an opaque toolbarColor gets alpha 63. From 600 px of collapse on, the
            // colour is applied unchanged.
            if (Math.abs(offset) < dimension) {
                contentView.findViewById<Toolbar>(R.id.toolBar).setBackgroundColor(withAlpha(toolbarColor, Math.abs(offset) / dimension))
            } else {
                contentView.findViewById<Toolbar>(R.id.toolBar).setBackgroundColor(toolbarColor)
            }
        }
    }

    /**
     * Launch URI kept by parseScheme.
     */
    private var myScheme: Uri? = null
    private var lastPosition: Int = 0

    /**
     * Inflated special layout, or null before its first inflation and after initNormalLayout swaps
     * it out. bindGameInfo2 and the special pager listener use it with !!.
     */
    private var specialLayout: View? = null

    /**
     * Inflated normal layout, or null before its first inflation and after inflateSpecialLayout
     * swaps it out. bindViewPager checks it before specialLayout.
     */
    private var normalLayout: View? = null
    private var orderType: Int = 0
    private var feedFragment: GameFeedFragment? = null
    private var pagerAdapter: GameCommunityPagerAdapter? = null
    /**
     * True while page 0, the general feed, is selected; both pager listeners write it.
     */
    private var momentTabSelected = false
    /**
     * Non-null view of badgeView2. Reading it before initViews throws.
     */
    private val mBadgeView2: BadgeView get() = badgeView2!!
    /**
     * Source value from the launch URI, reported with the page view. It is 0 when the parameter is
     * absent or not a number.
     */
    private var from: Int = -1
    /**
     * Non-null view of badgeView. Reading it before initViews throws.
     */
    private val mBadgeView: BadgeView get() = badgeView!!
    /**
     * Personal red point looked up once from the message box tree. Its unread count drives the
     * menu badges.
     */
    private var personalMessageBox: RedPoint? = null
    /**
     * Registered once on personalMessageBox by showMessageBox and removed in onDestroy.
     */
    private var messageBoxListener: OnUnReadChangeListener? = null
    /**
     * Scheme of the live shortcut tab, copied into the match banner item's scheme_all. It keeps
     * its last value across reloads.
     */
    private var referrer: String? = ""
    private var isPromoTab = false
    private var ownContentView: View? = null
    /**
     * True between onResume and onPause; it is set before the base class resumes and cleared
     * before it pauses.
     */
    private var isActive = false
    private lateinit var mPageHelper: PageStateHelper
    private var pageStateHelper: PageStateHelper? = null

    /**
     * The menu helper (momentMenuHelper), which bindGameInfo2 calls unconditionally.
     */
    private val mMomentMenuHelper: MomentMenuHelper get() = momentMenuHelper

    private var gameFeedFragment: GameFeedFragment? = null

    /**
     * The gift badge (badgeView3); binding with six or more tabs attaches it.
     */
    private val mBadgeView3: BadgeView get() = badgeView3!!

    /**
     * General-order feed on page 0, recreated by each successful loadTabs. The sort options in
     * onClick pass their order to it, and while it is null a new order reaches no feed.
     */
    private var headerFragment: GameFeedFragment? = null

    // Builds the elite feed fragment; the layout depends on the tab flags.
    private fun createEliteFragment(): GameFeedFragment {
        // Builds a game feed in FeedType.ELITE order for an extra tab of type 1. The list layout
        // follows the isSpecialTab and isEliteOnly fields at call time, not the loadTabs argument.
        val fragment = GameFeedFragment()
        val args = buildDsListArgs(MomentRoutes.gameFeedsRoute(),
                bundleOf("gameId" to gameId.toLong(), "feedOrder" to FeedType.ELITE.value))
        // Neither flag set gives the tab2 list layout, and either flag gives the tab layout.
        // loadTabs makes the same choice for the header feed.
        if (!isSpecialTab && !isEliteOnly) {
            val builder = DSListArgs.Builder(args)
            builder.setLayoutRes(R.layout.fragment_game_community_tab2)
            fragment.arguments = builder.build().toBundle()
        } else {
            val builder = DSListArgs.Builder(args)
            builder.setLayoutRes(R.layout.fragment_game_community_tab)
            fragment.arguments = builder.build().toBundle()
        }
        return fragment
    }

    // Inflates the normal layout once, then swaps out the special layout if it is shown
    private fun initNormalLayout() {
        // Only the first call after construction, or after inflateSpecialLayout cleared
        // normalLayout, inflates and wires the stub. Later calls skip to the swap and label steps,
        // so existing listeners and the first title-row choice stay.
        if (normalLayout == null) {
            // inflate replaces content_viewstub2 in its parent, so it can only succeed once per
            // stub copy.
            normalLayout = (findViewById<View>(MomentViewIds.content_viewstub2) as ViewStub).inflate()
            // Close, menu and detail buttons route to onClick by id, where each is handled
            // together with its special-layout twin.
            normalLayout!!.findViewById<GradImageView>(MomentViewIds.game_main_close2).setOnClickListener(this)
            normalLayout!!.findViewById<GradImageView>(MomentViewIds.game_main_menu2).setOnClickListener(this)
            normalLayout!!.findViewById<GradTextView>(MomentViewIds.game_detail2).setOnClickListener(this)
            // Moves the normal menu badge onto this layout's menu button, so badgeView2 must
            // already exist from initViews.
            mBadgeView2.setTargetView(normalLayout!!.findViewById<GradImageView>(MomentViewIds.game_main_menu2))
            val badgeMarginParams = mBadgeView2.layoutParams as FrameLayout.LayoutParams
            badgeMarginParams.topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, mBadgeView2.resources.displayMetrics).toInt()
            badgeMarginParams.rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, mBadgeView2.resources.displayMetrics).toInt()
            // The sort button and its three options (general, time and new hot) all reach onClick
            // by id.
            normalLayout!!.findViewById<RelativeLayout>(MomentViewIds.moment_btn_layout2).setOnClickListener(this)
            normalLayout!!.findViewById<RelativeLayout>(MomentViewIds.up_layout2).setOnClickListener(this)
            normalLayout!!.findViewById<RelativeLayout>(MomentViewIds.down_layout2).setOnClickListener(this)
            normalLayout!!.findViewById<RelativeLayout>(MomentViewIds.down_layout32).setOnClickListener(this)
            val refreshLayout: WGRefreshLayout = normalLayout!!.findViewById<WGRefreshLayout>(MomentViewIds.refresh_view2)
            refreshLayout.isNestedScrollingEnabled = true
            normalLayout!!.findViewById<WGRefreshLayout>(MomentViewIds.refresh_view2).setOnRefreshListener(object : BidiSwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // Pull to refresh reloads from requestGameConfig without the full-page loading
                    // view.
                    onVisibilityChanged(false)
                }

                override fun onLoadMore() {}
            })
            // hasGameInfo comes from the config response that led here. The title row shows and
            // links only when title_tag was 1.
            if (hasGameInfo) {
                normalLayout!!.findViewById<ImageView>(MomentViewIds.title_arrow2).visibility = View.VISIBLE
                normalLayout!!.findViewById<TextView>(MomentViewIds.title_tv2).visibility = View.VISIBLE
                normalLayout!!.findViewById<ImageView>(MomentViewIds.title_icon2).visibility = View.VISIBLE
                normalLayout!!.findViewById<TextView>(MomentViewIds.title_tv2).setOnClickListener {
                    // Builds the game-title link from the session userId, gameId and gameName with
                    // is_edit=0 and confirm_login=1, then opens it through AppRouter. context must
                    // be an Activity for the cast.
                    val userId = ServiceManager
                            .get(SessionServiceProtocol::class.java)
                            .userId()
                    val gameTitleUrl: String = context.getString(MomentIds.app_page_scheme) + "://gametitle_activity?myUserId=" + userId + "&game_id=" + gameId + "&game_name=" + gameName + "&is_edit=0&confirm_login=1"
                    AppRouter.getInstance().open(context as Activity, gameTitleUrl)
                }
            } else {
                normalLayout!!.findViewById<ImageView>(MomentViewIds.title_arrow2).visibility = View.GONE
                normalLayout!!.findViewById<TextView>(MomentViewIds.title_tv2).visibility = View.GONE
                normalLayout!!.findViewById<ImageView>(MomentViewIds.title_icon2).visibility = View.GONE
            }
            // Fires on every page change of the normal pager. Page 0 restores the sort controls,
            // any other page hides them, and then the switch is reported.
            normalLayout!!.findViewById<ViewPager>(MomentViewIds.viewpager2).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    // bindViewPager later restores this index.
                    currentTab = position
                    momentTabSelected = position == 0
                    if (momentTabSelected) {
                        // On the feed page the sort button and pull-down come back. The title bar
                        // keeps height_discuss_margin on its right, the arrow resets to popdown,
                        // and the popup counts as closed.
                        normalLayout!!.findViewById<RelativeLayout>(MomentViewIds.moment_btn_layout2).visibility = View.VISIBLE
                        normalLayout!!.findViewById<View>(MomentViewIds.layout_pulldown2).visibility = View.VISIBLE
                        val titleBarMarginParams = normalLayout!!.findViewById<GameInfoTopBar>(MomentViewIds.title_bar2).layoutParams as RelativeLayout.LayoutParams
                        titleBarMarginParams.rightMargin = context.resources.getDimension(R.dimen.height_discuss_margin).toInt()
                        normalLayout!!.findViewById<GameInfoTopBar>(MomentViewIds.title_bar2).layoutParams = titleBarMarginParams
                        normalLayout!!.findViewById<TextView>(MomentViewIds.moment_btn2).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.popdown, 0)
                        expanded = false
                        normalLayout!!.findViewById<RelativeLayout>(MomentViewIds.moment_btn_layout2).isClickable = true
                        normalLayout!!.findViewById<RelativeLayout>(MomentViewIds.up_layout2).isClickable = true
                        normalLayout!!.findViewById<RelativeLayout>(MomentViewIds.down_layout2).isClickable = true
                        normalLayout!!.findViewById<RelativeLayout>(MomentViewIds.down_layout32).isClickable = true
                    } else {
                        // Other pages hide the sort button, its popup and the pull-down, shrink
                        // the title-bar margin to offset, and make the sort views unclickable so
                        // hidden controls cannot change the order.
                        normalLayout!!.findViewById<RelativeLayout>(MomentViewIds.moment_btn_layout2).visibility = View.GONE
                        normalLayout!!.findViewById<RelativeLayout>(MomentViewIds.popup_layout2).visibility = View.GONE
                        normalLayout!!.findViewById<View>(MomentViewIds.layout_pulldown2).visibility = View.GONE
                        val titleBarMarginParams = normalLayout!!.findViewById<GameInfoTopBar>(MomentViewIds.title_bar2).layoutParams as RelativeLayout.LayoutParams
                        titleBarMarginParams.rightMargin = context.resources.getDimension(R.dimen.offset).toInt()
                        normalLayout!!.findViewById<GameInfoTopBar>(MomentViewIds.title_bar2).layoutParams = titleBarMarginParams
                        normalLayout!!.findViewById<RelativeLayout>(MomentViewIds.moment_btn_layout2).isClickable = false
                        normalLayout!!.findViewById<RelativeLayout>(MomentViewIds.up_layout2).isClickable = false
                        normalLayout!!.findViewById<RelativeLayout>(MomentViewIds.down_layout2).isClickable = false
                        normalLayout!!.findViewById<RelativeLayout>(MomentViewIds.down_layout32).isClickable = false
                    }
                    val reportService = ServiceManager.get(ReportServiceProtocol::class.java)
                    val hostActivity = context as Activity
                    val properties = Properties()
                    properties["gameId"] = gameId
                    // The normal pager reports feedType, the index 0, 1 or 2, as order.
                    properties["order"] = feedType
                    val currentItem = normalLayout!!.findViewById<ViewPager>(MomentViewIds.viewpager2).currentItem
                    // cateInfos needs an entry for the current page, or this lookup throws.
                    properties["tabName"] = cateInfos[currentItem].category_name
                    reportService.traceEvent(hostActivity, "02003002", properties)
                }

                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            })
        }
        // If a view with id coordinator_layout is attached, it is replaced by a fresh, uninflated
        // copy of the special stub layout at child index 0. specialLayout is then cleared, so the
        // next inflateSpecialLayout inflates again instead of reusing detached views.
        val coordinatorLayout = findViewById<View>(MomentViewIds.coordinator_layout)
        if (coordinatorLayout != null) {
            // contentView must be a ViewGroup. The special slot is child 0, and
            // inflateSpecialLayout puts the normal stub back at index 1.
            val group = contentView as ViewGroup
            group.removeView(coordinatorLayout)
            group.addView(LayoutInflater.from(group.context)
                    .inflate(R.layout.layout_community_special_view_stub, group, false), 0)
            specialLayout = null
        }
        // The sort order decides the label of the feed switch button
        when (feedType) {
            // The label follows feedType, so after a swap the new layout shows the order picked in
            // the other one. Values outside 0 to 2 leave the label as inflated.
            0 -> normalLayout!!.findViewById<TextView>(MomentViewIds.moment_btn2).text = resources.getString(R.string.feed_name_new_comment)
            1 -> normalLayout!!.findViewById<TextView>(MomentViewIds.moment_btn2).text = resources.getString(R.string.feed_name_new_public)
            2 -> normalLayout!!.findViewById<TextView>(MomentViewIds.moment_btn2).text = resources.getString(R.string.feed_name_new_hot)
        }
    }

    // Reads gameId and from out of the launch scheme; finishes when there is no valid game
    private fun parseScheme() {
        // Example: a URI with gameId=123&from=2 gives gameId 123 and from 2. A missing or
        // non-numeric gameId gives 0 and the screen is closed.
        val intent = activity!!.intent
        myScheme = intent.data
        if (myScheme != null) {
            gameId = myScheme!!.getQueryParameter("gameId")?.toIntOrNull() ?: 0
            if (gameId == 0) {
                activity?.finish()
                return
            }
            // A missing or non-numeric from becomes 0, not the field's initial -1.
            from = myScheme!!.getQueryParameter("from")?.toIntOrNull() ?: 0
            val reportService = ServiceManager.get(ReportServiceProtocol::class.java)
            val hostActivity = context as Activity
            val properties = Properties()
            properties["gameId"] = gameId
            properties["from"] = from
            properties["pageId"] = "single_game_community_homepage"
            // The page-view report goes out only for a non-zero gameId.
            reportService.traceEvent(hostActivity, "02001005", properties)
            return
        }
        // A launch with no data URI at all also closes the screen.
        activity?.finish()
    }

    // Inflates the special community layout once and wires its listeners, then drops the
    // normal community layout and labels the feed button for the current feed type.
    private fun inflateSpecialLayout() {
        run {
            // Only the first call after construction, or after initNormalLayout cleared
            // specialLayout, inflates and wires the stub. Otherwise the existing views are reused
            // and only the swap and label steps run.
            if (specialLayout == null) {
                val stub = findViewById<View>(R.id.content_viewstub1) as ViewStub
                // inflate replaces content_viewstub1 in its parent with the special layout.
                specialLayout = stub.inflate()
                val gameMainClose =
                    specialLayout!!.findViewById<GradImageView>(R.id.game_main_close)
                gameMainClose.setOnClickListener(this)
                val gameMainMenu =
                    specialLayout!!.findViewById<GradImageView>(R.id.game_main_menu)
                gameMainMenu.setOnClickListener(this)
                val gameDetail =
                    specialLayout!!.findViewById<GradTextView>(R.id.game_detail)
                gameDetail.setOnClickListener(this)
                // mBadgeView is the badge initViews made, so initViews must run first. Zero dp converts to 0 px at any density, so both margins end up 0.
                mBadgeView.setTargetView(gameMainMenu)
                val layoutParams = mBadgeView.layoutParams as FrameLayout.LayoutParams
                layoutParams.topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 0f, mBadgeView.resources.displayMetrics
                ).toInt()
                layoutParams.rightMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 0f, mBadgeView.resources.displayMetrics
                ).toInt()
                val appBarLayout =
                    specialLayout!!.findViewById<AppBarLayout>(R.id.appBarLayout)
                // Fades the toolbar colour in as the app bar collapses. The listener is added once
                // per inflation of this layout.
                appBarLayout.addOnOffsetChangedListener(appBarListener)
                val nestedScrollView =
                    specialLayout!!.findViewById<NestedScrollView>(R.id.nestedScrollView)
                //监听滑动
                nestedScrollView.setOnScrollChangeListener(scrollChangeListener)
                val popLayout =
                    specialLayout!!.findViewById<RelativeLayout>(R.id.moment_btn_layout)
                // The sort button and its three options reach onClick, like their normal-layout
                // twins.
                popLayout.setOnClickListener(this)
                val upLayout =
                    specialLayout!!.findViewById<RelativeLayout>(R.id.up_layout)
                upLayout.setOnClickListener(this)
                val downLayout =
                    specialLayout!!.findViewById<RelativeLayout>(R.id.down_layout)
                downLayout.setOnClickListener(this)
                val coinLayout =
                    specialLayout!!.findViewById<RelativeLayout>(R.id.down_layout3)
                coinLayout.setOnClickListener(this)
                val refreshLayout =
                    specialLayout!!.findViewById<WGRefreshLayout>(R.id.refresh_view)
                refreshLayout.setNestedScrollingEnabled(true)
                // A pull to refresh calls onVisibilityChanged(false). onLoadMore does
                // nothing.
                refreshLayout.setOnRefreshListener(object :
                    BidiSwipeRefreshLayout.OnRefreshListener {
                    override fun onLoadMore() {
                    }

                    override fun onRefresh() {
                        onVisibilityChanged(false)
                    }
                })
                // As in the normal layout, hasGameInfo is read only at this first inflation.
                if (hasGameInfo) {
                    val arrow = specialLayout!!.findViewById<ImageView>(R.id.title_arrow)
                    arrow.visibility = View.VISIBLE
                    val tv = specialLayout!!.findViewById<TextView>(R.id.title_tv)
                    tv.visibility = View.VISIBLE
                    val icon = specialLayout!!.findViewById<ImageView>(R.id.title_icon)
                    icon.visibility = View.VISIBLE
                    val titleTv = specialLayout!!.findViewById<TextView>(R.id.title_tv)
                    titleTv.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            // Reports the title tap under the key game_id, then opens the same
                            // game-title link the normal layout builds, here assembled piece by
                            // piece.
                            val infoService =
                                ServiceManager.getService(ReportServiceProtocol::class.java)
                            val hostContext = context
                            val propertiesBox =
                                Properties()
                            propertiesBox.put("game_id", gameId)
                            infoService.traceEvent(
                                hostContext,
                                "18003001",
                                propertiesBox
                            )
                            // The link fields come in this order: myUserId, game_id, game_name,
                            // is_edit=0, confirm_login=1. The host context must be an Activity for
                            // the final cast.
                            val userId =
                                ServiceManager.getService(SessionServiceProtocol::class.java).userId()
                            val sb5 = StringBuilder()
                            sb5.append(hostContext.getString(MomentIds.app_page_scheme))
                            sb5.append("://gametitle_activity?myUserId=")
                            sb5.append(userId)
                            sb5.append("&game_id=")
                            sb5.append(gameId)
                            sb5.append("&game_name=")
                            sb5.append(gameName)
                            sb5.append("&is_edit=")
                            sb5.append(0)
                            sb5.append("&confirm_login=")
                            sb5.append(1)
                            val url = sb5.toString()
                            AppRouter.getInstance().open(hostContext as Activity, url)
                        }
                    })
                } else {
                    val arrorW = specialLayout!!.findViewById<ImageView>(R.id.title_arrow)
                    arrorW.visibility = View.GONE
                    val tvW = specialLayout!!.findViewById<TextView>(R.id.title_tv)
                    tvW.visibility = View.GONE
                    val iconW = specialLayout!!.findViewById<ImageView>(R.id.title_icon)
                    iconW.visibility = View.GONE
                }
                // Mirrors the normal pager's listener, but writes currentTab2 and reports
                // feedOrder instead of feedType.
                val viewPager = specialLayout!!.findViewById<ViewPager>(R.id.viewpager)
                viewPager!!.addOnPageChangeListener(object :
                    ViewPager.OnPageChangeListener {
                    override fun onPageSelected(position: Int) {
                        // 更新下标
                        currentTab2 = position
                        momentTabSelected = position == 0
                        if (momentTabSelected) {
                            val popLayoutTrue =
                                specialLayout!!.findViewById<RelativeLayout>(R.id.moment_btn_layout)
                            popLayoutTrue.visibility = View.VISIBLE
                            val dropdown =
                                specialLayout!!.findViewById<View>(R.id.layout_pulldown)
                            dropdown.visibility = View.VISIBLE
                            val gameInfoTopBarLayoutParams =
                                specialLayout!!.findViewById<GameInfoTopBar>(R.id.title_bar).layoutParams as RelativeLayout.LayoutParams
                            // On the feed page the title bar keeps height_discuss_margin on its
                            // right, leaving room for the sort button.
                            gameInfoTopBarLayoutParams.rightMargin =
                                context.resources.getDimension(R.dimen.height_discuss_margin)
                                    .toInt()
                            specialLayout!!.findViewById<GameInfoTopBar>(R.id.title_bar).setLayoutParams(
                                gameInfoTopBarLayoutParams
                            )
                            val dropBin =
                                specialLayout!!.findViewById<TextView>(R.id.moment_btn)
                            dropBin.setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                R.drawable.popdown,
                                0
                            )
                            // expanded = false is called only when the page switches into the
                            // refreshable state. Leaving it is not mirrored in the else branch.
                            expanded = false
                            val popLayoutW =
                                specialLayout!!.findViewById<RelativeLayout>(R.id.moment_btn_layout)
                            popLayoutW.isClickable = true
                            val popUpW =
                                specialLayout!!.findViewById<RelativeLayout>(R.id.up_layout)
                            popUpW.isClickable = true
                            val popDownW =
                                specialLayout!!.findViewById<RelativeLayout>(R.id.down_layout)
                            popDownW.isClickable = true
                            val popCoinW =
                                specialLayout!!.findViewById<RelativeLayout>(R.id.down_layout3)
                            popCoinW.isClickable = true
                        } else  {
                            // Other pages hide the sort button, its popup and the pull-down, set
                            // the title-bar margin to offset, and make the sort views unclickable.
                            val popLayoutFalse =
                                specialLayout!!.findViewById<RelativeLayout>(R.id.moment_btn_layout)
                            popLayoutFalse.visibility = View.GONE
                            val popupLayout =
                                specialLayout!!.findViewById<RelativeLayout>(R.id.popup_layout)
                            popupLayout.visibility = View.GONE
                            val drop =
                                specialLayout!!.findViewById<View>(R.id.layout_pulldown)
                            drop.visibility = View.GONE

                            val gameInfoTopBarLayoutParams =
                                specialLayout!!.findViewById<GameInfoTopBar>(R.id.title_bar).layoutParams as RelativeLayout.LayoutParams
                            gameInfoTopBarLayoutParams.rightMargin =
                                context.resources.getDimension(R.dimen.offset).toInt()
                            specialLayout!!.findViewById<GameInfoTopBar>(R.id.title_bar).setLayoutParams(
                                gameInfoTopBarLayoutParams
                            )

                            val popLayoutW =
                                specialLayout!!.findViewById<RelativeLayout>(R.id.moment_btn_layout)
                            popLayoutW.isClickable = false
                            val popUpW =
                                specialLayout!!.findViewById<RelativeLayout>(R.id.up_layout)
                            popUpW.isClickable = false
                            val popDownW =
                                specialLayout!!.findViewById<RelativeLayout>(R.id.down_layout)
                            popDownW.isClickable = false
                            val popCoinW =
                                specialLayout!!.findViewById<RelativeLayout>(R.id.down_layout3)
                            popCoinW.isClickable = false

                        }
                        // 点击切换tab打点
                        val reportService =
                            ServiceManager.getService(ReportServiceProtocol::class.java)
                        val activity = context as Activity
                        val properties = Properties()
                        properties.put("gameId", gameId)
                        // The special pager reports feedOrder, the FeedType value.
                        properties.put("order", feedOrder)
                        val pager = specialLayout!!.findViewById<ViewPager>(R.id.viewpager)
                        // cateInfos needs an entry for the current page, or this lookup throws.
                        properties.put("tabName", cateInfos[pager.currentItem].category_name)
                        reportService.traceEvent(activity, "02003002", properties)
                    }

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {

                    }

                    override fun onPageScrollStateChanged(position: Int) {
                    }
                })
            }
        }
        run {
            // If a view with id normal_community_layout is attached, it is replaced by a fresh
            // normal stub at child index 1 and normalLayout is cleared. This mirrors what
            // initNormalLayout does for index 0.
            val normalLayoutOld = findViewById<View>(R.id.normal_community_layout)
            if (normalLayoutOld != null) {
                val layout = contentView as ViewGroup
                layout.removeView(normalLayoutOld)
                val normalLayoutView = LayoutInflater.from(layout.context)
                    .inflate(
                        R.layout.layout_community_normal_view_stub,
                        layout,
                        false
                    )
                // attachToRoot was false, so the stub is placed explicitly at index 1, behind the
                // special slot.
                layout.addView(normalLayoutView, 1)
                normalLayout = null
            }
        }
        run {
            // Labels the special sort button from feedType, so an order picked in the normal
            // layout carries over. Values outside 0 to 2 leave the label as inflated.
            when (feedType) {
                0 -> {
                    specialLayout!!.findViewById<TextView>(R.id.moment_btn)
                        .setText(resources.getString(R.string.feed_name_new_comment))
                }
                1 -> {
                    specialLayout!!.findViewById<TextView>(R.id.moment_btn)
                        .setText(resources.getString(R.string.feed_name_new_public))
                }
                2 -> {
                    specialLayout!!.findViewById<TextView>(R.id.moment_btn)
                        .setText(resources.getString(R.string.feed_name_new_hot))
                }
            }
        }
    }

    /**
     * Must run after parseScheme, because GamePackageView takes gameId at construction. It must
     * also run before either layout is inflated, because both inflate paths move the badges made
     * here.
     */
    private fun initViews() {

        //添加轮播
        LabelParser.register(BannerBean::class.java, object : (Context, BannerBean) -> LiveLabelItem? {
            // Maps banner beans to list items when a bean is parsed: event beans become
            // BigEventItem, match beans become MatchItem, and anything else gives null, which
            // requestLoopBanner drops. gameId is read at parse time, not at registration.
            override fun invoke(context: Context, bean: BannerBean): LiveLabelItem? {
                when (bean) {
                    is BigEventBean ->
                        return BigEventItem(context, bean, gameId)
                    is MatchInfo ->
                        return MatchItem(context, bean, gameId)
                    else -> return null
                }
            }
        })

        // Found before either stub is inflated, so the publish button sits in the base layout and
        // is wired only here.
        contentView.findViewById<ImageView>(R.id.moment_publish).setOnClickListener(this)

        adapter = GamePackageView(contentView.findViewById<ConstraintLayout>(R.id.game_package), gameId.toLong())

        // Full screen is turned off again only on the closed-game error paths in GameInfoCallback.
        ActivityUtils.setFullScreen(this, true)

        this.pageHelper = PageStateHelper(contentView.findViewById(R.id.empty_container_view))

        momentMenuHelper = MomentMenuHelper(this)

        // All three badges exist before any layout. The inflate methods and bindGameInfo2 later
        // attach them to their targets.
        this.badgeView = BadgeFactory.createRoundRect(context)
        this.badgeView2 = BadgeFactory.createRoundRect(context)
        this.badgeView3 = BadgeFactory.createRoundRect(context)

        // back_whitelist closes the screen; GameInfoCallback makes it visible when the game is
        // closed.
        val backBtn = contentView.findViewById<RelativeLayout>(R.id.back_whitelist)
        backBtn.setOnClickListener(this)

        // Seeds cateInfos with the total tab so that index 0 resolves before loadTabs answers.
        // loadTabs clears the list and adds the same entry again.
        val cateInfo = CateInfo()
        cateInfo.category_name = context.resources.getString(R.string.game_title_total)
        cateInfo.category_id = ""
        cateInfos.add(cateInfo)

    }

    private fun setupMomentMenu() {
        // Passes the stored unread count through setAnchorId, then opens the menu for the moment
        // tab type.
        this.momentMenuHelper.setAnchorId(this.badgeCount)
        this.momentMenuHelper.showMenu(context, GameTabType.MOMENT.value)
    }

    private fun showMessageBox() {
        // The red point is looked up only once; a missing tree leaves it null, and the later
        // null-checked calls then do nothing.
        if (this.personalMessageBox == null) {
            val tree = RedPointTreeCenter.getInstance().getRedPointTree(getString(R.string.messagebox_tree))
            this.personalMessageBox = tree?.findRedPointById(R.string.messagebox_personal)
        }
        if (this.messageBoxListener == null) {
            // At most one listener is created and added, however often this runs. Each unread
            // count it receives goes to updateBadge.
            this.messageBoxListener = object : OnUnReadChangeListener {
                override fun onUnReadCountChange(i: Int) {
                    updateBadge(i.toLong())
                }
            }
            this.personalMessageBox?.addOnUnReadChangeListener(this.messageBoxListener!!)
        }
        // Invalidates the red point on every call.
        this.personalMessageBox?.invalidateSelf()
    }

    private fun removeMessageBoxListener() {
        // When the red point was never found, the null-checked call skips its argument, so the !!
        // is not evaluated. When it was found, showMessageBox has set the listener too.
        this.personalMessageBox?.removeOnUnReadChangeListener(this.messageBoxListener!!)
    }

    private fun requestGameConfig() {
        // Both flags are cleared before the request, so the layout choice is recomputed from the
        // new config and banner answers.
        isSpecialTab = false
        isEliteOnly = false
        // Posts gameId with the fixed second argument 1 to the PROFILE server. The request is
        // network only, cached under a key built from the request, and answered to
        // GameInfoCallback.
        val param = GameConfigParam(gameId.toLong(), 1)
        val call = ServiceRequestBuilder.get(ServerConfig.ServerType.PROFILE)
                .create(GetGameConfigService::class.java)
                .postReq(param)
        CacheHttp.request(call, CacheMode.NetworkOnly, GameInfoCallback(this), GameInfo::class.java,
                CacheHttp.buildCacheKey(call.request(), ""))
    }

    /**
     * Fetches events and a match for the banner. Every completion, success or failure, sets
     * isEliteOnly and calls updateBadgeAndTabs, unless the screen is already destroyed.
     */
    private fun requestLoopBanner() {
        // The first argument is fixed at 0 and the second is the gameId.
        val param = GameLoopBannerParam(0, gameId)
        val call = ServiceRequestBuilder.get(ServerConfig.ServerType.PROFILE)
                .create(GetGameLoopBannerService::class.java)
                .postReq(param)
        CacheHttp.request(call, CacheMode.NetworkOnly, object : ApiCallback<GameLoopBannerInfo> {
            override fun onResponse(call: Call<GameLoopBannerInfo>, response: GameLoopBannerInfo) {
                // Answers after destruction are dropped, so no views of a finished screen are
                // touched.
                if (alreadyDestroyed()) {
                    return
                }

                // Clears the loading view that onVisibilityChanged(true) showed.
                pageHelper.dismiss()
                if (response.result == 0) {
                    val eventList = response.event_list
                    val match_info = response.match_info

                    // With no events and no match this is not a promo tab; returning here skips
                    // both the banner build and refreshLayoutListener().
                    if ((eventList == null || eventList.size == 0) && match_info == null) {
                        isEliteOnly = false
                        updateBadgeAndTabs()
                        return
                    } else {
                        // In this branch the event list has items or the match exists, so
                        // isEliteOnly becomes true.
                        isEliteOnly = if (eventList != null && eventList!!.size > 0 || match_info != null) true else false
                        // With isEliteOnly true this inflates the special layout before
                        // banner_recyclerview is looked up below.
                        updateBadgeAndTabs()
                    }

                    if (isEliteOnly) {
                        val trace = ServiceManager.get(ReportServiceProtocol::class.java)
                        // Reports the banner impression with type 0 before the items are built.
                        trace.traceEvent(context as Activity, "02007001", Properties().apply {
                            put("gameId", gameId)
                            put("type", 0)
                        })
                        // Events come first, then the match. Example: two events plus a match give
                        // three banner items in that order.
                        val objList = ArrayList<Any>()
                        if (eventList != null && eventList.size > 0) {
                            objList.addAll(eventList)
                        }
                        if (match_info != null) {
                            // Takes the scheme of the first shortcut whose name equals the
                            // live_txt string; later matches are ignored.
                            if (gameTabs != null && gameTabs.size > 0) {
                                for (i in 0 until gameTabs.size) {
                                    if (gameTabs.get(i).name == ResourceUtils.getString(R.string.live_txt)) {
                                        referrer = gameTabs.get(i).scheme
                                        break
                                    }
                                }
                            }

                            val schemeAll = referrer
                            // A null or empty referrer leaves the match's own scheme_all in place.
                            if (schemeAll != null && schemeAll != "") {
                                match_info.scheme_all = schemeAll
                            }

                            objList.add(match_info)
                        }
                        contentView.findViewById<BannerRecyclerView>(R.id.banner_recyclerview).let { recyclerView ->
                            recyclerView.adapter = ItemAdapter().apply {
                                // Each bean goes through the parser registered in initViews.
                                // Results that are null or not a LiveLabelItem are skipped.
                                objList.mapNotNullTo(items) { LabelParser.parse(context, it) as? LiveLabelItem }
                            }
                            // A new adapter is set on every answer, so earlier banner items are
                            // replaced, not merged.
                            recyclerView.adapter!!.notifyDataSetChanged()
                        }
                    }
                    // Re-registers the layout listener so the header offsets include the new
                    // banner height.
                    refreshLayoutListener()
                    return
                } else {
                    // A non-zero result counts as having no banner items; only shortcut tabs can
                    // still select the special layout.
                    isEliteOnly = false
                    updateBadgeAndTabs()
                }
            }


            override fun onFailure(call: Call<GameLoopBannerInfo>, errorCode: Int, errorMsg: String, error: Throwable) {
                if (alreadyDestroyed()) {
                    return
                }
                pageHelper.dismiss()
                // Failure is treated like an empty answer: no banner items and a layout from
                // isSpecialTab alone.
                isEliteOnly = false
                updateBadgeAndTabs()
            }
        }, GameLoopBannerInfo::class.java, CacheHttp.buildCacheKey(call.request(), ""))

    }

    private fun showPageLoading() {
        pageHelper.showLoading()
    }

    override fun finish() {
        // Releases the video player if the service exists, then sets a slide-to-bottom exit
        // animation with no enter animation before closing.
        val videoUIService = ServiceManager.get(WGVideoPlayerServiceProtocol::class.java)
        if (videoUIService != null) {
            videoUIService.releasePlayer()
        }

        this.overridePendingTransition(0, R.anim.activity_slide_to_bottom)
        super.finish()
    }

    /**
     * This object is registered with TopicBus in onStart and unregistered in onStop. The handler
     * only marks isLoading, leaving the reload to onResume.
     */
    @TopicSubscribe(topic = "PublishMomentSuccess")
    fun momentPublish() {
        this.isLoading = true
    }

    /**
     * Sort options set feedType and feedOrder, tick one of three icons, close the popup and pass
     * the order to headerFragment. The sort button toggles the popup, and the other ids open
     * pages, the menu, or close the screen.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // General order, feedType 0. Tapping it while general is already in force changes
            // nothing, including an open popup.
            MomentViewIds.up_layout -> {
                if (feedOrder != FeedType.GENERAL.value) {
                    feedType = 0
                    // Icon ticks: iv1 marks general, iv2 time and iv3 new hot. Exactly one of the
                    // three is left visible.
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv1).visibility = View.VISIBLE
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv2).visibility = View.GONE
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv3).visibility = View.GONE
                    contentView!!.findViewById<RelativeLayout>(MomentViewIds.popup_layout).visibility = View.GONE

                    contentView!!.findViewById<TextView>(MomentViewIds.moment_btn).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.popdown, 0)

                    contentView!!.findViewById<TextView>(MomentViewIds.moment_btn).text = resources.getString(MomentIds.feed_name_new_comment)
                    feedOrder = FeedType.GENERAL.value
                    // headerFragment is null until loadTabs succeeds. Until then the label and
                    // feedOrder change but no feed is told.
                    headerFragment?.setFeedOrder(FeedType.GENERAL.value)
                }
            }
            // Same as up_layout, applied to the normal layout's controls.
            MomentViewIds.up_layout2 -> {
                if (feedOrder != FeedType.GENERAL.value) {
                    feedType = 0
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv12).visibility = View.VISIBLE
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv22).visibility = View.GONE
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv32).visibility = View.GONE
                    contentView!!.findViewById<RelativeLayout>(MomentViewIds.popup_layout2).visibility = View.GONE

                    contentView!!.findViewById<TextView>(MomentViewIds.moment_btn2).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.popdown, 0)

                    contentView!!.findViewById<TextView>(MomentViewIds.moment_btn2).text = resources.getString(MomentIds.feed_name_new_comment)
                    feedOrder = FeedType.GENERAL.value
                    headerFragment?.setFeedOrder(FeedType.GENERAL.value)
                }
            }
            // Time order, feedType 1. Skipped when time is already in force.
            MomentViewIds.down_layout -> {
                if (feedOrder != FeedType.TIME.value) {
                    feedType = 1
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv1).visibility = View.GONE
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv2).visibility = View.VISIBLE
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv3).visibility = View.GONE
                    contentView!!.findViewById<RelativeLayout>(MomentViewIds.popup_layout).visibility = View.GONE

                    contentView!!.findViewById<TextView>(MomentViewIds.moment_btn).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.popdown, 0)

                    contentView!!.findViewById<TextView>(MomentViewIds.moment_btn).text = resources
                            .getString(MomentIds.feed_name_new_public)
                    feedOrder = FeedType.TIME.value
                    headerFragment?.setFeedOrder(feedOrder)
                }
            }
            // Same as down_layout, applied to the normal layout's controls.
            MomentViewIds.down_layout2 -> {
                if (feedOrder != FeedType.TIME.value) {
                    feedType = 1
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv12).visibility = View.GONE
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv22).visibility = View.VISIBLE
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv32).visibility = View.GONE
                    contentView!!.findViewById<RelativeLayout>(MomentViewIds.popup_layout2).visibility = View.GONE

                    contentView!!.findViewById<TextView>(MomentViewIds.moment_btn2).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.popdown, 0)

                    contentView!!.findViewById<TextView>(MomentViewIds.moment_btn2).text = resources
                            .getString(MomentIds.feed_name_new_public)
                    feedOrder = FeedType.TIME.value
                    headerFragment?.setFeedOrder(feedOrder)
                }
            }
            // New-hot order, feedType 2. Skipped when new hot is already in force.
            MomentViewIds.down_layout3 -> {
                if (feedOrder != FeedType.NEW_HOT.value) {
                    feedType = 2
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv1).visibility = View.GONE
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv2).visibility = View.GONE
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv3).visibility = View.VISIBLE
                    contentView!!.findViewById<RelativeLayout>(MomentViewIds.popup_layout).visibility = View.GONE

                    contentView!!.findViewById<TextView>(MomentViewIds.moment_btn).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.popdown, 0)

                    contentView!!.findViewById<TextView>(MomentViewIds.moment_btn).text = resources.getString(MomentIds.feed_name_new_hot)
                    feedOrder = FeedType.NEW_HOT.value
                    headerFragment?.setFeedOrder(feedOrder)
                }
            }
            // Same as down_layout3, applied to the normal layout's controls.
            MomentViewIds.down_layout32 -> {
                if (feedOrder != FeedType.NEW_HOT.value) {
                    feedType = 2
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv12).visibility = View.GONE
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv22).visibility = View.GONE
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv32).visibility = View.VISIBLE
                    contentView!!.findViewById<RelativeLayout>(MomentViewIds.popup_layout2).visibility = View.GONE

                    contentView!!.findViewById<TextView>(MomentViewIds.moment_btn2).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.popdown, 0)

                    contentView!!.findViewById<TextView>(MomentViewIds.moment_btn2).text = resources.getString(MomentIds.feed_name_new_hot)
                    feedOrder = FeedType.NEW_HOT.value
                    headerFragment?.setFeedOrder(feedOrder)
                }
            }
            // Toggles the special popup and swaps the arrow between popup and popdown. expanded is
            // shared with the normal button.
            MomentViewIds.moment_btn_layout -> {
                if (!expanded) {
                    expanded = true
                    contentView!!.findViewById<RelativeLayout>(MomentViewIds.popup_layout).visibility = View.VISIBLE

                    contentView!!.findViewById<TextView>(MomentViewIds.moment_btn).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.popup, 0)
                } else {
                    expanded = false
                    contentView!!.findViewById<RelativeLayout>(MomentViewIds.popup_layout).visibility = View.GONE

                    contentView!!.findViewById<TextView>(MomentViewIds.moment_btn).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.popdown, 0)
                }
            }
            // Normal-layout twin of the toggle above, reading and writing the same expanded flag.
            MomentViewIds.moment_btn_layout2 -> {
                if (!expanded) {
                    expanded = true
                    contentView!!.findViewById<RelativeLayout>(MomentViewIds.popup_layout2).visibility = View.VISIBLE

                    contentView!!.findViewById<TextView>(MomentViewIds.moment_btn2).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.popup, 0)
                } else {
                    expanded = false
                    contentView!!.findViewById<RelativeLayout>(MomentViewIds.popup_layout2).visibility = View.GONE

                    contentView!!.findViewById<TextView>(MomentViewIds.moment_btn2).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.popdown, 0)
                }
            }
            MomentViewIds.game_detail, MomentViewIds.game_detail2 -> {
                // Both context casts and the !! below assume the host context is a non-null
                // Activity. Any other host throws here before navigation.
                ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(context as Activity, "02002010", Properties().apply {
                    this["gameId"] = gameId
                })
                var schema : String
                // gameClass 100 sends game_category=1 and any other value sends 0. gameClass comes
                // from the most recent bind.
                if (gameClass == 100) {
                    schema = (context!!.getString(MomentIds.app_page_scheme) + "://moment_shop?gameId=" + gameId
                            + "&confirm_login=1&from=1&webSource=1&game_category=1")
                } else {
                    schema = (context!!.getString(MomentIds.app_page_scheme) + "://moment_shop?gameId=" + gameId
                            + "&confirm_login=1&from=1&webSource=1&game_category=0")
                }

                AppRouter.getInstance().openUrl(context as Activity, schema)
            }
            // Opens the publish page for the selected tab of the active layout: the special one
            // when either flag is set, the normal one otherwise.
            MomentViewIds.moment_publish -> {
                var categoryId: String? = null
                var categoryName: String? = null
                if (isSpecialTab || isEliteOnly) {
                    specialLayout?.run {
                        // Inside run the receiver is the layout view, so context in this block is
                        // that view's context, and the cast below requires it to be an Activity.
                        categoryId = cateInfos[this.findViewById<ViewPager>(MomentViewIds.viewpager).currentItem].category_id
                        // The name is URL-encoded as UTF-8, while the id is appended unchanged.
                        // Example: page 0 gives game_category_id= with nothing after it, followed
                        // by the encoded total title.
                        categoryName = URLEncoder.encode(cateInfos[this.findViewById<ViewPager>(MomentViewIds.viewpager).currentItem].category_name, "UTF-8")

                        val schema = (context!!.getString(MomentIds.app_page_scheme) + "://publish_moment?game_id=" + gameId
                                + "&confirm_login=1&game_category_id=" + categoryId + "&category_name=" + categoryName)

                        AppRouter.getInstance().openUrl(context as Activity, schema)
                    }
                } else {
                    // If the chosen layout is null, run is skipped and nothing opens, but the
                    // report below still goes out.
                    normalLayout?.run {
                        categoryId = cateInfos[this.findViewById<ViewPager>(MomentViewIds.viewpager2).currentItem].category_id
                        categoryName = URLEncoder.encode(cateInfos[this.findViewById<ViewPager>(MomentViewIds.viewpager2).currentItem].category_name, "UTF-8")

                        val schema = (context!!.getString(MomentIds.app_page_scheme) + "://publish_moment?game_id=" + gameId
                                + "&confirm_login=1&game_category_id=" + categoryId + "&category_name=" + categoryName)

                        AppRouter.getInstance().openUrl(context as Activity, schema)
                    }
                }

                // Reported with gameId as a string, while the other reports put the Int.
                ReportHelper.report("14001001", Properties().apply { put("gameId", gameId.toString()) })
            }
            // Back and both close buttons call activity.finish().
            MomentViewIds.back_whitelist -> activity.finish()
            MomentViewIds.game_main_close -> activity.finish()
            MomentViewIds.game_main_close2 -> activity.finish()

            MomentViewIds.game_main_menu, MomentViewIds.game_main_menu2 -> {
                setupMomentMenu()
                ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(context as Activity, "02002006", Properties().apply {
                    this["gameId"] = gameId
                    // hasRedHot is 1 when the stored unread count is non-zero, else 0.
                    this["hasRedHot"] = if (badgeCount != 0L) 1 else 0
                })
            }

            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passes null up instead of savedInstanceState, so no saved state reaches the base
        // classes.
        super.onCreate(null)
    }

    override fun onDestroy() {
        // Asks the message box service, if present, to release this activity, then detaches the
        // red-point listener before the base class tears down.
        ServiceManager.get(MessageBoxProtocol::class.java)?.destory(this)
        removeMessageBoxListener()
        super.onDestroy()
    }

    private fun refreshPage() {
        mPageHelper.refresh()
    }

    /**
     * The MENU_CLICK topic opens the same menu as the header menu buttons, without the report they
     * send.
     */
    @TopicSubscribe(topic = "MENU_CLICK")
    fun onMomentClick(behaviourMoment: Int) {
        setupMomentMenu()
    }

    override fun onPause() {
        isActive = false
        super.onPause()
        // The banner is paused only if a banner_recyclerview is currently attached.
        if (contentView != null && contentView!!.findViewById<View>(R.id.banner_recyclerview) != null) {
            contentView!!.findViewById<BannerRecyclerView>(R.id.banner_recyclerview).pause()
        }
    }

    override fun onResume() {
        // After a publish the page reloads quietly and the banner is left alone. Otherwise the
        // banner list is redrawn and, if visible, resumed.
        if (isLoading) {
            onVisibilityChanged(false)
            isLoading = false
        } else {
            if (contentView != null && contentView!!.findViewById<View>(R.id.banner_recyclerview) != null && contentView!!.findViewById<BannerRecyclerView>(R.id.banner_recyclerview).adapter != null) {
                contentView!!.findViewById<BannerRecyclerView>(R.id.banner_recyclerview).adapter!!
                    .notifyDataSetChanged()
            }
            if (contentView != null && contentView!!.findViewById<View>(R.id.banner_recyclerview) != null && contentView!!.findViewById<BannerRecyclerView>(R.id.banner_recyclerview).visibility == View.VISIBLE) {
                contentView!!.findViewById<BannerRecyclerView>(R.id.banner_recyclerview).resume()
            }
        }

        // Set before super.onResume, so isActive is already true while the base class resumes.
        isActive = true
        super.onResume()
    }

    override fun onStart() {
        // Registers for TopicBus topics before the base start; onStop unregisters.
        TopicBus.getInstance().register(this)
        super.onStart()
    }

    override fun onStop() {
        TopicBus.getInstance().unregister(this)
        super.onStop()
    }

    /**
     * Builds a tag feed for one category: tagid is the category's game_category and isTagFeed is
     * true.
     */
    private fun createTabFragment(cateInfo: CateInfo): GameFeedFragment {
        val feedFragment = GameFeedFragment()
        val args = buildDsListArgs(MomentRoutes.gameFeedsRoute(), bundleOf("gameId" to gameId.toLong(), "tagid" to cateInfo.game_category, "isTagFeed" to true))

        // Like createEliteFragment, the layout follows the flags at call time: tab2 with neither
        // set, tab otherwise.
        if (!isEliteOnly && !isSpecialTab) {
            val param = DSListArgs.Builder(args)
            param.setLayoutRes(R.layout.fragment_game_community_tab2)
            feedFragment.setArguments(param.build().toBundle())
        } else {
            val param = DSListArgs.Builder(args)
            param.setLayoutRes(R.layout.fragment_game_community_tab)
            feedFragment.setArguments(param.build().toBundle())
        }

        return feedFragment
    }

    /**
     * Receives unread counts from the red-point listener. Before the first successful config,
     * gameInfo is null and the count is dropped, not stored. After that it is stored and shown,
     * with the 99 and "99+" arguments, on the menu badge of the layout the flags select.
     */
    fun updateBadge(count: Long) {
        if (gameInfo != null) {
            this.badgeCount = count
            // Same flag test updateBadgeAndTabs uses to pick the layout, so the count lands on the
            // inflated layout's button.
            if (isSpecialTab || isEliteOnly) {
                if (mBadgeView != null) mBadgeView.showCount(count, 99, "99+")
            } else {
                if (mBadgeView2 != null) mBadgeView2.showCount(count, 99, "99+")
            }
        }
    }

    private fun refreshLayoutListener() {
        // Removing first keeps the listener registered at most once, whichever of the banner and
        // bind paths calls this.
        contentView!!.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        contentView!!.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * Runs after each banner answer. It picks the layout from the two flags, binds the header if
     * gameInfo is set, may request the gift float, re-applies the badge count and reloads the
     * tabs.
     */
    private fun updateBadgeAndTabs() {
        var needReload = false
        if (isSpecialTab || isEliteOnly) {
            // needReload tells loadTabs to give the header feed the list layout used with the
            // special layout.
            needReload = true
            inflateSpecialLayout()
            if (gameInfo != null) {
                // bindGameInfo2 reads specialLayout, which inflateSpecialLayout has just set.
                bindGameInfo2(gameInfo!!)
            }
            // The gift tab is the first one with up to five tabs, otherwise the sixth
            if (!gameTabs.isEmpty() && (gameTabs.size <= 5 && gameTabs[0].name == "礼包" || gameTabs.size > 5 && gameTabs[5].name == "礼包")) {
                // gameTabs is filled only by the same success path that sets gameInfo, so gameInfo
                // is set whenever the list is non-empty. Example: seven tabs whose sixth has the
                // gift name request the gift float; with five tabs only index 0 is checked.
                if (gameInfo!!.game_class == 100) {
                    loadGift(1)
                } else {
                    loadGift(0)
                }
            }
        } else {
            // Neither flag is set: the normal layout with the plain bind and no gift request.
            initNormalLayout()
            if (gameInfo != null) {
                bindGameInfo(gameInfo!!)
            }
        }
        // Re-applies the stored count so the badge shows on the newly chosen layout's button.
        updateBadge(badgeCount)
        // Always reloads the tabs, whichever layout was picked.
        loadTabs(needReload)
    }

    /**
     * Start-up order: layout, scheme, views, message box, then the first request with the loading
     * overlay. parseScheme must come before initViews and the request, which both use gameId.
     */
    override fun onCreateActivity() {
        super.onCreateActivity()
        setContentView(R.layout.activity_game_community)

        parseScheme()

        initViews()

        showMessageBox()

        onVisibilityChanged(true)
    }

    override val reportMode: ReportMode get() {
        return ReportMode.EI_WITH_DURATION
    }

    override val eventProperties: Properties get() {
        val pairs = Properties()
        pairs.setProperty("gameId", gameId.toString())
        pairs.setProperty("pageId", "single_game_community_homepage")
        return pairs
    }

    /**
     * Gives the normal pager, or failing that the special one, a new adapter, attaches the title
     * bar, restores currentTab and redraws the tabs. With neither layout present it does nothing.
     */
    private fun bindViewPager(isSpecialTab: Boolean) {
        if (normalLayout != null && normalLayout!!.findViewById<View>(R.id.viewpager2) != null) {
            val pager = normalLayout!!.findViewById<ViewPager>(R.id.viewpager2)
            pager.adapter = GameCommunityPagerAdapter(
                supportFragmentManager,
                ArrayList(fragments),
                cateInfos,
                gameId
            )

            normalLayout!!.findViewById<GameInfoTopBar>(R.id.title_bar2)
                .setViewPager(normalLayout!!.findViewById(R.id.viewpager2))
            // ViewPager clamps currentTab to the last page when the new count is smaller.
            normalLayout!!.findViewById<ViewPager>(R.id.viewpager2).currentItem = currentTab
            normalLayout!!.findViewById<GameInfoTopBar>(R.id.title_bar2).refreshTabs()

            val adapter = normalLayout!!.findViewById<ViewPager>(R.id.viewpager2).adapter
            adapter?.notifyDataSetChanged()
        } else if (specialLayout != null && specialLayout!!.findViewById<View>(R.id.viewpager) != null) {
            // Special-layout branch, reached only when no normal pager is found.
            val pager = specialLayout!!.findViewById<ViewPager>(R.id.viewpager)
            pager.adapter = GameCommunityPagerAdapter(
                supportFragmentManager,
                ArrayList(fragments),
                cateInfos,
                gameId
            )

            specialLayout!!.findViewById<GameInfoTopBar>(R.id.title_bar).setViewPager(specialLayout!!.findViewById(R.id.viewpager))
            specialLayout!!.findViewById<ViewPager>(R.id.viewpager).currentItem = currentTab
            specialLayout!!.findViewById<GameInfoTopBar>(R.id.title_bar).refreshTabs()

            val adapter = specialLayout!!.findViewById<ViewPager>(R.id.viewpager).adapter
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Requests the gift float data for gameId and tabStatus (1 when game_class is 100, else 0)
     * from the WEB server, network only. GiftCallback shows the float or the gift badge.
     */
    private fun loadGift(tabStatus: Int) {
        val call = ServiceRequestBuilder.get(ServerConfig.ServerType.WEB)
            .create(
                GetGiftService::class.java
            )
            .query(gameId, tabStatus)
        // Network only, cached under a key derived from the request
        CacheHttp.request(call, CacheMode.NetworkOnly, GiftCallback(this), GetGiftResponse::class.java, CacheHttp.buildCacheKey(call.request(), ""))
    }

    /**
     * true shows the full-page loading view first, which is used only at start-up. false, used by
     * pull to refresh, retry and resume after publish, reloads quietly. Both restart the chain at
     * requestGameConfig.
     */
    private fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            showPageLoading()
        }
        requestGameConfig()
    }

    /**
     * Binds the game information to the header views: name, background, member avatars
     * and discussion count.
     */
    private fun bindGameInfo(info: GameInfo) {
        // The gameClass stored here picks game_category in the detail link.
        gameClass = info.game_class
        contentView.findViewById<GradTextView>(R.id.game_name2).text = info.game_name
        // A null name is stored as empty for the game-title link.
        gameName = info.game_name ?: ""

        info.game_background?.let {
            // A null or empty background leaves whatever image is already in normal_pic.
            if ("" != it) {
                ImageLoader.with(context)
                        .load(info.game_background)
                        .into(contentView.findViewById<ImageView>(R.id.normal_pic))
            }
        }
        // top != 0 is passed to the menu helper as the flag.
        momentMenuHelper.setGameTop(gameId.toLong(), info.top != 0)

        if (info.user_info != null && info.user_info!!.size > 0) {
            val userInfo = info.user_info
            contentView.findViewById<RelativeLayout>(R.id.discuss_member_layout2).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.discuss_info2).visibility = View.VISIBLE
            // Entry 0 goes to league_new12, entry 1 to league_new22 and entry 2 to league_new32.
            // Sizes 1 and 2 also set the member row width from circle1_width or circle2_width,
            // while size 3 keeps the width from the layout.
            if (info.user_info?.size ==1) {
                contentView.findViewById<RoundedImageView>(R.id.league_new12).visibility = View.VISIBLE

                contentView.findViewById<RelativeLayout>(R.id.discuss_member_layout2).let {
                    it.layoutParams.width = context.resources.getDimension(R.dimen.circle1_width).toInt()
                }

                ImageLoader.with(context)
                        .load(info.user_info!![0].user_icon)
                        .placeholder(R.drawable.default_head_icon)
                        .error(R.drawable.default_head_icon)
                        .transform(CircleTransform(context))
                        .into(contentView.findViewById<RoundedImageView>(R.id.league_new12))
            }

            if (info.user_info?.size ==2) {
                contentView.findViewById<RoundedImageView>(R.id.league_new12).visibility = View.VISIBLE
                contentView.findViewById<RoundedImageView>(R.id.league_new22).visibility = View.VISIBLE

                contentView.findViewById<RelativeLayout>(R.id.discuss_member_layout2).let {
                    it.layoutParams.width = context.resources.getDimension(R.dimen.circle2_width).toInt()
                }
                ImageLoader.with(context)
                        .load(info.user_info!![1].user_icon)
                        .placeholder(R.drawable.default_head_icon)
                        .error(R.drawable.default_head_icon)
                        .transform(CircleTransform(context))
                        .into(contentView.findViewById<RoundedImageView>(R.id.league_new22))

                ImageLoader.with(context)
                        .load(info.user_info!![0].user_icon)
                        .placeholder(R.drawable.default_head_icon)
                        .error(R.drawable.default_head_icon)
                        .transform(CircleTransform(context))
                        .into(contentView.findViewById<RoundedImageView>(R.id.league_new12))
            }

            if (info.user_info?.size ==3) {
                contentView.findViewById<RoundedImageView>(R.id.league_new12).visibility = View.VISIBLE
                contentView.findViewById<RoundedImageView>(R.id.league_new22).visibility = View.VISIBLE
                contentView.findViewById<RoundedImageView>(R.id.league_new32).visibility = View.VISIBLE

                ImageLoader.with(context)
                        .load(info.user_info!![2].user_icon)
                        .placeholder(R.drawable.default_head_icon)
                        .error(R.drawable.default_head_icon)
                        .transform(CircleTransform(context))
                        .into(contentView.findViewById<RoundedImageView>(R.id.league_new32))

                ImageLoader.with(context)
                        .load(info.user_info!![1].user_icon)
                        .placeholder(R.drawable.default_head_icon)
                        .error(R.drawable.default_head_icon)
                        .transform(CircleTransform(context))
                        .into(contentView.findViewById<RoundedImageView>(R.id.league_new22))

                ImageLoader.with(context)
                        .load(info.user_info!![0].user_icon)
                        .placeholder(R.drawable.default_head_icon)
                        .error(R.drawable.default_head_icon)
                        .transform(CircleTransform(context))
                        .into(contentView.findViewById<RoundedImageView>(R.id.league_new12))
            }
            // With more than three users the row and count show, but no avatar branch runs.
            // CountFormatter formats discussion_num before the fixed suffix.
            contentView.findViewById<TextView>(R.id.discuss_info2).text = "${CountFormatter.format(info.discussion_num)}人在讨论"
            // Re-registers the global layout listener, which returns early while specialLayout is
            // null.
            refreshLayoutListener()
        } else {
            // No users hides both the avatar row and the count.
            contentView.findViewById<RelativeLayout>(R.id.discuss_member_layout2).visibility = View.GONE
            contentView.findViewById<TextView>(R.id.discuss_info2).visibility = View.GONE
        }

        /*
        动态设置游戏阵营头像列表和讨论情况的view的外边距
         */
        val contentLayoutParams: RelativeLayout.LayoutParams = (contentView.findViewById<RelativeLayout>(R.id.head_layout2)).layoutParams as RelativeLayout.LayoutParams
        val discussLayoutParams: RelativeLayout.LayoutParams = (contentView.findViewById<RelativeLayout>(R.id.discuss_layout2)).layoutParams as RelativeLayout.LayoutParams

        // Screens taller than 3000 px get higher_top_margin and height_discuss_margin. Example: a
        // 2400 px screen gets the two lower margins.
        if(ScreenUtils.getScreenHeight() > 3000){
            contentLayoutParams.topMargin = context.resources.getDimension(R.dimen.higher_top_margin).toInt()
            discussLayoutParams.topMargin = context.resources.getDimension(R.dimen.height_discuss_margin).toInt()
        }else {
            contentLayoutParams.topMargin = context.resources.getDimension(R.dimen.lower_top_margin).toInt()
            discussLayoutParams.topMargin = context.resources.getDimension(R.dimen.lower_discuss_margin).toInt()
        }

        contentView.findViewById<RelativeLayout>(R.id.head_layout2).layoutParams = contentLayoutParams
        contentView.findViewById<RelativeLayout>(R.id.discuss_layout2).layoutParams = discussLayoutParams
        // Ends a running pull-to-refresh spinner on the normal layout.
        contentView.findViewById<WGRefreshLayout>(R.id.refresh_view2).isRefreshing = false
    }

    /**
     * Binds the special header from info: name, toolbar colour, background, top flag, member
     * avatars and count, up to ten shortcut icons in two rows of five, and the header margins.
     * Call only after inflateSpecialLayout, because the gift badge step reads specialLayout with
     * !!.
     */
    private fun bindGameInfo2(info: GameInfo) {
        gameClass = info.game_class
        this@GameCommunityActivity.contentView.findViewById<GradTextView>(MomentViewIds.game_name).text = info.game_name
        gameName = info.game_name ?: ""
        // Starts from a fixed dark grey and keeps it when parseColor throws on background_color,
        // because the catch swallows the exception.
        toolbarColor = Color.parseColor("#2d2d2d")
        try {
            toolbarColor = Color.parseColor(info.background_color)
        } catch (ex: Exception) {

        }

        // appBarListener later fades this same colour in as the header collapses.
        this@GameCommunityActivity.contentView.findViewById<Toolbar>(MomentViewIds.toolBar).setBackgroundColor(toolbarColor)

        if (info.game_background != null && "" != info.game_background) {
            ImageLoader.with(this@GameCommunityActivity.context).load(info.game_background).into(this@GameCommunityActivity.contentView.findViewById(MomentViewIds.pic_top_bg))
        }

        //UI层面显示是否为置顶游戏
        mMomentMenuHelper.setGameTop(this@GameCommunityActivity.gameId.toLong(), info.top != 0)

        // A null user_info counts as size 0 and hides the row.
        if (info.user_info?.size ?: 0 > 0) {
            val headUrls = info.user_info
            this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.discuss_member_layout).visibility = View.VISIBLE
            this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.discuss_info).visibility = View.VISIBLE
            // Same avatar mapping as bindGameInfo, here to league_new1, league_new2 and
            // league_new3. Size 3 keeps the layout's width.
            if (info.user_info != null && info.user_info?.size ?: 0 == 1) {
                this@GameCommunityActivity.contentView.findViewById<ImageView>(MomentViewIds.league_new1).visibility = View.VISIBLE
                val memberLayoutParams = this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.discuss_member_layout).layoutParams
                memberLayoutParams.width = this@GameCommunityActivity.context.resources.getDimension(
                        R.dimen.circle1_width
                        ).toInt()
                ImageLoader.with(this@GameCommunityActivity.context).load(info.user_info!![0].user_icon).placeholder(R.drawable.default_head_icon).error(R.drawable.default_head_icon).transform(CircleTransform(context)).into(
                        this@GameCommunityActivity.contentView.findViewById(MomentViewIds.league_new1)
                        )
            }
            if (info.user_info != null && info.user_info?.size ?: 0 == 2) {
                this@GameCommunityActivity.contentView.findViewById<ImageView>(MomentViewIds.league_new1).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<ImageView>(MomentViewIds.league_new2).visibility = View.VISIBLE
                val memberLayoutParams = this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.discuss_member_layout).layoutParams
                memberLayoutParams.width = this@GameCommunityActivity.context.resources.getDimension(
                        R.dimen.circle2_width
                        ).toInt()
                ImageLoader.with(this@GameCommunityActivity.context).load(info.user_info!![1].user_icon).placeholder(R.drawable.default_head_icon).error(R.drawable.default_head_icon).transform(CircleTransform(context)).into(this@GameCommunityActivity.contentView.findViewById(MomentViewIds.league_new2))
                ImageLoader.with(this@GameCommunityActivity.context).load(info.user_info!![0].user_icon).placeholder(R.drawable.default_head_icon).error(R.drawable.default_head_icon).transform(CircleTransform(context)).into(this@GameCommunityActivity.contentView.findViewById(MomentViewIds.league_new1))

            }

            if (info.user_info != null && info.user_info?.size ?: 0 == 3) {
                this@GameCommunityActivity.contentView.findViewById<ImageView>(MomentViewIds.league_new1).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<ImageView>(MomentViewIds.league_new2).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<ImageView>(MomentViewIds.league_new3).visibility = View.VISIBLE
                ImageLoader.with(this@GameCommunityActivity.context).load(info.user_info!![2].user_icon).placeholder(R.drawable.default_head_icon).error(R.drawable.default_head_icon).transform(CircleTransform(context)).into(this@GameCommunityActivity.contentView.findViewById(MomentViewIds.league_new3))
                ImageLoader.with(this@GameCommunityActivity.context).load(info.user_info!![1].user_icon).placeholder(R.drawable.default_head_icon).error(R.drawable.default_head_icon).transform(CircleTransform(context)).into(this@GameCommunityActivity.contentView.findViewById(MomentViewIds.league_new2))
                ImageLoader.with(this@GameCommunityActivity.context).load(info.user_info!![0].user_icon).placeholder(R.drawable.default_head_icon).error(R.drawable.default_head_icon).transform(CircleTransform(context)).into(this@GameCommunityActivity.contentView.findViewById(MomentViewIds.league_new1))
            }
            this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.discuss_info).text = StringBuilder().append("")
                    .append(CountFormatter.format(info.discussion_num))
                    .append("人在讨论").toString()
        } else {
            this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.discuss_member_layout).visibility = View.GONE
            this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.discuss_info).visibility = View.GONE

        }

        //更新互动按钮
        if (gameTabs != null && gameTabs.size > 0) {
            ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(context as Activity, "02006001", Properties().apply {
                put("gameId", gameId)
            })
            this@GameCommunityActivity.contentView.findViewById<LinearLayout>(MomentViewIds.tools_layout).visibility = View.VISIBLE
            // Slot 1 never hides its own layout, because an empty list hides the whole row
            // instead.
            if (gameTabs.size >= 1) {
                this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv_icon1).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv_icon1).text = gameTabs[0].name
                ImageLoader.with(context as Activity).load(gameTabs[0].icon).into(this@GameCommunityActivity.contentView.findViewById(MomentViewIds.iv_icon1))
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout1).setOnClickListener {
                    if (gameTabs != null && gameTabs.size >= 1) {
                        // The date stored by this branch is what GiftCallback compares against, so
                        // the gift count badge stays hidden for the rest of that day.
                        if (gameTabs[0].name == ResourceUtils.getString(MomentIds.game_community_activity) && expanded) {
                            expanded = false
                            badgeView?.apply {
                                showCount(0, 99, "99+")
                            }
                            val today = SimpleDateFormat("yyyyMMdd").format(Date(System.currentTimeMillis()))
                            PreferenceUtils.put(context, "HAS_PRESSED_REDPOINT", "pressRedPoint", today)
                        }
                        ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(context as Activity, "02006002", Properties().apply {
                            put("gameId", gameId)
                            put("order", 0)
                            put("title", gameTabs[0].name)
                        })
                        // Links that start with the app scheme or the old app scheme followed by
                        // :// go through AppRouter, and anything else opens in WebViewActivity.
                        // Every slot and the gift button use this same test.
                        if (gameTabs[0].scheme.startsWith(
                                        ResourceUtils.getString(MomentIds.app_page_scheme) + "://") ||
                                gameTabs[0].scheme.startsWith(
                                        ResourceUtils.getString(
                                                MomentIds.app_page_scheme_old) + "://")) {
                            AppRouter.getInstance().open(this@GameCommunityActivity.context as Activity, gameTabs[0].scheme)
                        } else {
                            WebViewActivity.open(context, gameTabs[0].scheme)
                        }
                    }
                }
            }
            if (gameTabs.size >= 2) {
                this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv_icon2).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv_icon2).text = gameTabs[1].name
                this@GameCommunityActivity.contentView.findViewById<ImageView>(MomentViewIds.iv_icon2).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout2).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout2).isClickable = true
                ImageLoader.with(context as Activity).load(gameTabs[1].icon).into(this@GameCommunityActivity.contentView.findViewById(MomentViewIds.iv_icon2))
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout2).setOnClickListener {
                    ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(context as Activity, "02006002", Properties().apply {
                        put("gameId", gameId)
                        put("order", 1)
                        put("title", gameTabs[1].name)
                    })
                    if (gameTabs[1].scheme.startsWith(
                                    ResourceUtils.getString(MomentIds.app_page_scheme) + "://") || gameTabs[1].scheme.startsWith(
                                    ResourceUtils.getString(MomentIds.app_page_scheme_old) + "://")) {
                        AppRouter.getInstance().open(context as Activity, gameTabs[1].scheme)
                    } else {
                        WebViewActivity.open(context, gameTabs[1].scheme)
                    }
                }
            } else {
                // Missing slots become INVISIBLE, not GONE, so the remaining icons keep their
                // places in the row, and they are made unclickable.
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout2).visibility = View.INVISIBLE
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout2).isClickable = false
            }
            // Slots 3 to 5 follow slot 2 exactly, with their own index.
            if (gameTabs.size >= 3) {
                this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv_icon3).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv_icon3).text = gameTabs[2].name
                this@GameCommunityActivity.contentView.findViewById<ImageView>(MomentViewIds.iv_icon3).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout3).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout3).isClickable = true
                ImageLoader.with(context as Activity).load(gameTabs[2].icon).into(this@GameCommunityActivity.contentView.findViewById(MomentViewIds.iv_icon3))
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout3).setOnClickListener {
                    ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(context as Activity, "02006002", Properties().apply {
                        put("gameId", gameId)
                        put("order", 2)
                        put("title", gameTabs[2].name)
                    })
                    if (gameTabs[2].scheme.startsWith(
                                    ResourceUtils.getString(MomentIds.app_page_scheme) + "://") || gameTabs[2].scheme.startsWith(
                                    ResourceUtils.getString(MomentIds.app_page_scheme_old) + "://")) {
                        AppRouter.getInstance().open(context as Activity, gameTabs[2].scheme)
                    } else {
                        WebViewActivity.open(context, gameTabs[2].scheme)
                    }
                }
            } else {
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout3).visibility = View.INVISIBLE
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout3).isClickable = false
            }
            if (gameTabs.size >= 4) {
                this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv_icon4).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv_icon4).text = gameTabs[3].name
                this@GameCommunityActivity.contentView.findViewById<ImageView>(MomentViewIds.iv_icon4).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout4).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout4).isClickable = true
                ImageLoader.with(context as Activity).load(gameTabs[3].icon).into(this@GameCommunityActivity.contentView.findViewById(MomentViewIds.iv_icon4))
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout4).setOnClickListener {
                    ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(context as Activity, "02006002", Properties().apply {
                        put("gameId", gameId)
                        put("order", 3)
                        put("title", gameTabs[3].name)
                    })
                    if (gameTabs[3].scheme.startsWith(
                                    ResourceUtils.getString(MomentIds.app_page_scheme) + "://") || gameTabs[3].scheme.startsWith(
                                    ResourceUtils.getString(MomentIds.app_page_scheme_old) + "://")) {
                        AppRouter.getInstance().open(context as Activity, gameTabs[3].scheme)
                    } else {
                        WebViewActivity.open(context, gameTabs[3].scheme)
                    }
                }
            } else {
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout4).visibility = View.INVISIBLE
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout4).isClickable = false
            }
            if (gameTabs.size >= 5) {
                this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv_icon5).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv_icon5).text = gameTabs[4].name
                this@GameCommunityActivity.contentView.findViewById<ImageView>(MomentViewIds.iv_icon5).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout5).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout5).isClickable = true
                ImageLoader.with(context as Activity).load(gameTabs[4].icon).into(this@GameCommunityActivity.contentView.findViewById(MomentViewIds.iv_icon5))
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout5).setOnClickListener {
                    ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(context as Activity, "02006002", Properties().apply {
                        put("gameId", gameId)
                        put("order", 4)
                        put("title", gameTabs[4].name)
                    })
                    if (gameTabs[4].scheme.startsWith(
                                    ResourceUtils.getString(MomentIds.app_page_scheme) + "://") || gameTabs[4].scheme.startsWith(
                                    ResourceUtils.getString(MomentIds.app_page_scheme_old) + "://")) {
                        AppRouter.getInstance().open(context as Activity, gameTabs[4].scheme)
                    } else {
                        WebViewActivity.open(context, gameTabs[4].scheme)
                    }
                }
            } else {
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout5).visibility = View.INVISIBLE
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout5).isClickable = false
            }
            // Six or more tabs show row two. Index 5 is where GameInfoCallback moves the activity
            // tab when there are more than five, which is why this slot repeats slot 1's activity
            // check.
            if (gameTabs.size >= 6) {
                this@GameCommunityActivity.contentView.findViewById<LinearLayout>(MomentViewIds.tools2_layout).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv2_icon1).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv2_icon1).text = gameTabs[5].name
                ImageLoader.with(context as Activity).load(gameTabs[5].icon).into(this@GameCommunityActivity.contentView.findViewById(MomentViewIds.iv2_icon1))
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout1).setOnClickListener {
                    if (gameTabs != null && gameTabs.size >= 6) {
                        if (gameTabs[5].name == ResourceUtils.getString(MomentIds.game_community_activity) && expanded) {
                            expanded = false
                            badgeView?.apply {
                                showCount(0, 99, "99+")
                            }
                            val today = SimpleDateFormat("yyyyMMdd").format(Date(System.currentTimeMillis()))
                            PreferenceUtils.put(context, "HAS_PRESSED_REDPOINT", "pressRedPoint", today)
                        }
                        ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(context as Activity, "02006002", Properties().apply {
                            put("gameId", gameId)
                            put("order", 5)
                            put("title", gameTabs[5].name)
                        })
                        if (gameTabs[5].scheme.startsWith(
                                        ResourceUtils.getString(MomentIds.app_page_scheme) + "://") || gameTabs[5].scheme.startsWith(
                                        ResourceUtils.getString(MomentIds.app_page_scheme_old) + "://")) {
                            AppRouter.getInstance().open(context as Activity, gameTabs[5].scheme)
                        } else {
                            WebViewActivity.open(context, gameTabs[5].scheme)
                        }
                    }
                }
                // Slots 7 to 10 follow the same pattern as slots 2 to 5, using indexes 6 to 9.
                if (gameTabs.size >= 7) {
                    this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv2_icon2).visibility = View.VISIBLE
                    this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv2_icon2).text = gameTabs[6].name
                    this@GameCommunityActivity.contentView.findViewById<ImageView>(MomentViewIds.iv2_icon2).visibility = View.VISIBLE
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout2).visibility = View.VISIBLE
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout2).isClickable = true
                    ImageLoader.with(context as Activity).load(gameTabs[6].icon).into(this@GameCommunityActivity.contentView.findViewById(MomentViewIds.iv2_icon2))
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout2).setOnClickListener {
                        ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(context as Activity, "02006002", Properties().apply {
                            put("gameId", gameId)
                            put("order", 6)
                            put("title", gameTabs[6].name)
                        })
                        if (gameTabs[6].scheme.startsWith(
                                        ResourceUtils.getString(MomentIds.app_page_scheme) + "://") || gameTabs[6].scheme.startsWith(
                                        ResourceUtils.getString(MomentIds.app_page_scheme_old) + "://")) {
                            AppRouter.getInstance().open(context as Activity, gameTabs[6].scheme)
                        } else {
                            WebViewActivity.open(context, gameTabs[6].scheme)
                        }
                    }
                } else {
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout2).visibility = View.INVISIBLE
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout2).isClickable = false
                }
                if (gameTabs.size >= 8) {
                    this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv2_icon3).visibility = View.VISIBLE
                    this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv2_icon3).text = gameTabs[7].name
                    this@GameCommunityActivity.contentView.findViewById<ImageView>(MomentViewIds.iv2_icon3).visibility = View.VISIBLE
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout3).visibility = View.VISIBLE
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout3).isClickable = true
                    ImageLoader.with(context as Activity).load(gameTabs[7].icon).into(this@GameCommunityActivity.contentView.findViewById(MomentViewIds.iv2_icon3))
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout3).setOnClickListener {
                        ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(context as Activity, "02006002", Properties().apply {
                            put("gameId", gameId)
                            put("order", 7)
                            put("title", gameTabs[7].name)
                        })
                        if (gameTabs[7].scheme.startsWith(
                                        ResourceUtils.getString(MomentIds.app_page_scheme) + "://") || gameTabs[7].scheme.startsWith(
                                        ResourceUtils.getString(MomentIds.app_page_scheme_old) + "://")) {
                            AppRouter.getInstance().open(context as Activity, gameTabs[7].scheme)
                        } else {
                            WebViewActivity.open(context, gameTabs[7].scheme)
                        }
                    }
                } else {
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout3).visibility = View.INVISIBLE
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout3).isClickable = false
                }
                if (gameTabs.size >= 9) {
                    this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv2_icon4).visibility = View.VISIBLE
                    this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv2_icon4).text = gameTabs[8].name
                    this@GameCommunityActivity.contentView.findViewById<ImageView>(MomentViewIds.iv2_icon4).visibility = View.VISIBLE
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout4).visibility = View.VISIBLE
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout4).isClickable = true
                    ImageLoader.with(context as Activity).load(gameTabs[8].icon).into(this@GameCommunityActivity.contentView.findViewById(MomentViewIds.iv2_icon4))
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout4).setOnClickListener {
                        ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(context as Activity, "02006002", Properties().apply {
                            put("gameId", gameId)
                            put("order", 8)
                            put("title", gameTabs[8].name)
                        })
                        if (gameTabs[8].scheme.startsWith(
                                        ResourceUtils.getString(MomentIds.app_page_scheme) + "://") || gameTabs[8].scheme.startsWith(
                                        ResourceUtils.getString(MomentIds.app_page_scheme_old) + "://")) {
                            AppRouter.getInstance().open(context as Activity, gameTabs[8].scheme)
                        } else {
                            WebViewActivity.open(context, gameTabs[8].scheme)
                        }
                    }
                } else {
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout4).visibility = View.INVISIBLE
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout4).isClickable = false
                }
                if (gameTabs.size >= 10) {
                    this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv2_icon5).visibility = View.VISIBLE
                    this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv2_icon5).text = gameTabs[9].name
                    this@GameCommunityActivity.contentView.findViewById<ImageView>(MomentViewIds.iv2_icon5).visibility = View.VISIBLE
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout5).visibility = View.VISIBLE
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout5).isClickable = true
                    ImageLoader.with(context as Activity).load(gameTabs[9].icon).into(this@GameCommunityActivity.contentView.findViewById(MomentViewIds.iv2_icon5))
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout5).setOnClickListener {
                        ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(context as Activity, "02006002", Properties().apply {
                            put("gameId", gameId)
                            put("order", 9)
                            put("title", gameTabs[9].name)
                        })
                        if (gameTabs[9].scheme.startsWith(
                                        ResourceUtils.getString(MomentIds.app_page_scheme) + "://") || gameTabs[9].scheme.startsWith(
                                        ResourceUtils.getString(MomentIds.app_page_scheme_old) + "://")) {
                            AppRouter.getInstance().open(context as Activity, gameTabs[9].scheme)
                        } else {
                            WebViewActivity.open(context, gameTabs[9].scheme)
                        }
                    }
                } else {
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout5).visibility = View.INVISIBLE
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout5).isClickable = false
                }
                if (gameTabs.size > 5) {
                    mBadgeView3.setTargetView(specialLayout!!.findViewById<View>(MomentViewIds.badgeview2))
                } else {
                    mBadgeView3.setTargetView(specialLayout!!.findViewById<View>(MomentViewIds.badgeview))
                }
                // The cast throws ClassCastException unless, after setTargetView, the badge's layout
                // params are FrameLayout.LayoutParams.
                val giftBadgeParams = mBadgeView3.layoutParams as FrameLayout.LayoutParams
                giftBadgeParams.topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, mBadgeView3.resources.displayMetrics).toInt()
                giftBadgeParams.rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, mBadgeView3.resources.displayMetrics).toInt()
            } else {
                this@GameCommunityActivity.contentView.findViewById<LinearLayout>(MomentViewIds.tools2_layout).visibility = View.GONE
            }
            // Row heights may have changed, so the scroll-offset listener is re-registered.
            refreshLayoutListener()
        } else {
            // No tabs hide both rows, and the layout listener then counts both as 0.
            this@GameCommunityActivity.contentView.findViewById<LinearLayout>(MomentViewIds.tools_layout).visibility = View.GONE
            this@GameCommunityActivity.contentView.findViewById<LinearLayout>(MomentViewIds.tools2_layout).visibility = View.GONE
        }

        // head_layout must sit in a Toolbar and discuss_layout in a CollapsingToolbarLayout, or
        // these casts throw.
        val headParams = this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.head_layout).layoutParams as Toolbar.LayoutParams
        val discussParams = this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.discuss_layout).layoutParams as CollapsingToolbarLayout.LayoutParams
        // Screens over 3000 px anchor the head to the bottom and use height_discuss_margin. Other
        // screens centre it vertically and use lower_discuss_margin.
        if (ScreenUtils.getScreenHeight() > 3000) {
            headParams.gravity = Gravity.BOTTOM
            discussParams.topMargin = this@GameCommunityActivity.context.resources.getDimension(R.dimen.height_discuss_margin).toInt()
        } else {
            headParams.gravity = Gravity.CENTER_VERTICAL
            discussParams.topMargin = this@GameCommunityActivity.context.resources.getDimension(
                    R.dimen.lower_discuss_margin
                    ).toInt()
        }
        this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.head_layout).layoutParams = headParams
        this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.discuss_layout).layoutParams = discussParams
        // Ends a running pull-to-refresh spinner on the special layout.
        this@GameCommunityActivity.contentView.findViewById<WGRefreshLayout>(MomentViewIds.refresh_view).isRefreshing = false

    }

    override val pageName: String get() {
        return "02001001"
    }

    /**
     * Scales the colour's own alpha by alpha instead of replacing it, truncating toward zero.
     * Example: 0xFF2D2D2D with 0.5 keeps the RGB and gets alpha 127, from 255 × 0.5 = 127.5.
     */
    fun withAlpha(origin: Int, alpha: Float): Int {
        val r = Color.red(origin)
        val g = Color.green(origin)
        val b = Color.blue(origin)
        val a = Color.alpha(origin)
        return Color.argb((a * alpha).toInt(), r, g, b)
    }

    /**
     * Fetches tab definitions for gameId and the session user, rebuilds cateInfos and fragments
     * together, and binds the pager. The isEliteOnly parameter shadows the field: it carries
     * needReload from updateBadgeAndTabs, which is true when either flag chose the special layout.
     */
    private fun loadTabs(isEliteOnly: Boolean) {
        val tabsService = ServiceRequestBuilder.get(ServerConfig.ServerType.PROFILE).create(MomentTabsService::class.java)
        val gameIdArr = ArrayList<String>()
        gameIdArr.add(gameId.toString())
        // A userId that is not a number is sent as 0.
        val call = tabsService.query(TabRequestParam(gameIdArr, ServiceManager.findService(SessionServiceProtocol::class.java).userId().toLongOrNull() ?: 0L))
        CacheHttp.request(call!!, CacheMode.NetworkOnly, object : ApiCallback<TabInfo> {
            override fun onResponse(call: Call<TabInfo>, response: TabInfo) {
                if (alreadyDestroyed()) return
                if (response.result == 0) {
                    // Both lists are cleared and rebuilt only on result 0, so page i and title i
                    // come from the same step below.
                    cateInfos.clear()
                    // the first tab always shows the whole feed
                    var tmp = CateInfo()
                    tmp.category_name = context.resources.getString(R.string.game_title_total)
                    tmp.category_id = ""
                    cateInfos.add(tmp)
                    fragments.clear()
                    // The header feed always uses general order; only its list layout depends on
                    // the parameter.
                    if (isEliteOnly) {
                        headerFragment = GameFeedFragment()
                        val args = buildDsListArgs(MomentRoutes.gameFeedsRoute(), bundleOf("gameId" to gameId.toLong(), "feedOrder" to FeedType.GENERAL.value))
                        val param = DSListArgs.Builder(args)
                        param.setLayoutRes(R.layout.fragment_game_community_tab)
                        headerFragment!!.setArguments(param.build().toBundle())
                        fragments.add(headerFragment!!)
                    } else {
                        headerFragment = GameFeedFragment()
                        val args = buildDsListArgs(MomentRoutes.gameFeedsRoute(), bundleOf("gameId" to gameId.toLong(), "feedOrder" to FeedType.GENERAL.value))
                        val param = DSListArgs.Builder(args)
                        param.setLayoutRes(R.layout.fragment_game_community_tab2)
                        headerFragment!!.setArguments(param.build().toBundle())
                        fragments.add(headerFragment!!)
                    }
                    // up to two extra tabs; type 1 and type 2 select the page to show
                    if (response.other_tab_info != null && response.other_tab_info!!.size > 0) {
                        // Lists longer than two add only their first entry, since the second entry
                        // is handled only when the size is exactly 2.
                        if (response.other_tab_info!!.size >= 1) {
                            tmp = CateInfo()
                            tmp.category_name = response.other_tab_info!![0].name
                            tmp.category_id = ""
                            cateInfos.add(tmp)
                            // Type 1 adds an elite feed and type 2 a game info page keyed by
                            // gameId as a string.
                            if (response.other_tab_info!![0].type == 1) {
                                fragments.add(createEliteFragment())
                            } else if (response.other_tab_info!![0].type == 2) {
                                fragments.add(GameInfoFragment().apply { arguments = bundleOf("gameId" to gameId.toString()) })
                            }
                            if (response.other_tab_info!!.size == 2) {
                                tmp = CateInfo()
                                tmp.category_name = response.other_tab_info!![1].name
                                tmp.category_id = ""
                                cateInfos.add(tmp)
                                if (response.other_tab_info!![1].type == 1) {
                                    fragments.add(createEliteFragment())
                                } else if (response.other_tab_info!![1].type == 2) {
                                    fragments.add(GameInfoFragment().apply { arguments = bundleOf("gameId" to gameId.toString()) })
                                }
                            }
                        }
                    }
                    // Only the first game_info entry is read. Example: one extra tab of type 2 and
                    // two categories give titles total, extra, c1, c2 and pages header,
                    // GameInfoFragment, tag1, tag2.
                    if (response.game_info != null && response.game_info!!.size > 0) {
                        if (response.game_info!!.get(0).cate_info != null) {
                            for (i in 0 until response.game_info!!.get(0).cate_info!!.size) {
                                val e = response.game_info!!.get(0).cate_info!!.get(i)
                                tmp = CateInfo()
                                tmp.category_name = e.category_name
                                tmp.category_id = e.game_category
                                cateInfos.add(tmp)
                                // Each category title carries its game_category as category_id,
                                // which the publish button sends as game_category_id.
                                fragments.add(createTabFragment(e))
                            }
                        }
                    }
                    bindViewPager(isEliteOnly)
                } else {
                    // A non-zero result rebinds the pager with the lists as they stand. On the
                    // first load that means the seeded total title and no fragments, so zero
                    // pages.
                    bindViewPager(isEliteOnly)
                }
            }

            override fun onFailure(call: Call<TabInfo>, code: Int, msg: String, t: Throwable) {
                if (alreadyDestroyed()) return
                // A failure rebinds the same way, unless the screen is already destroyed.
                bindViewPager(isEliteOnly)
            }
        }, TabInfo::class.java, CacheHttp.buildCacheKey(call.request(), ""))
    }

    /**
     * Holds the activity directly and checks alreadyDestroyed before touching views. Failures are
     * ignored, so the float and badge stay as they were.
     */
    class GiftCallback(private val activity: GameCommunityActivity) : ApiCallback<GetGiftResponse> {
        override fun onFailure(call: Call<GetGiftResponse>, errorCode: Int, msg: String, t: Throwable) {
        }

        override fun onResponse(call: Call<GetGiftResponse>, response: GetGiftResponse) {
            if (activity.alreadyDestroyed()) {
                return
            }
            // Acts only on code 0 with data; anything else changes nothing.
            if (response.code == 0 && response.data != null) {
                // needShow holds the stored press flag. It is false until the user taps the gift
                // float or its get button, so the float shows; afterwards only the badge may
                // appear.
                val needShow = PreferenceUtils.get(activity.context, "HAS_PRESSED_GIFT_FLOAT", "pressGiftFloat", false) as Boolean
                if (!needShow) {
                    if (activity.contentView.findViewById<View>(MomentViewIds.gift_layout) != null) {
                        activity.contentView.findViewById<View>(MomentViewIds.gift_layout).visibility = View.VISIBLE
                    }
                    activity.contentView.findViewById<TextView>(MomentViewIds.tv_gift_desc).text = response.data!!.showDesc
                    // leftNum is shown as plain text.
                    activity.contentView.findViewById<TextView>(MomentViewIds.tv_gift_num).text = "" + response.data!!.leftNum
                    var url = ""
                    // Appends game_id with & when goUrl already has a query and with ? otherwise.
                    // Example: path?a=1 becomes path?a=1&game_id=123, and path becomes
                    // path?game_id=123.
                    url = if (response.data!!.goUrl.contains('?')) {
                        response.data!!.goUrl + "&game_id=" + activity.gameId
                    } else {
                        response.data!!.goUrl + "?game_id=" + activity.gameId
                    }
                    // With no gifts left, the get button is hidden while the float still shows its
                    // description and count.
                    if (response.data!!.leftNum <= 0) {
                        activity.contentView.findViewById<View>(MomentViewIds.tv_getgift).visibility = View.GONE
                    } else {
                        activity.contentView.findViewById<View>(MomentViewIds.tv_getgift).visibility = View.VISIBLE
                        // Tapping get stores the press, hides the float and opens url, in the app
                        // for app schemes and in WebViewActivity otherwise.
                        activity.contentView.findViewById<TextView>(MomentViewIds.tv_getgift).setOnClickListener {
                            PreferenceUtils.put(activity.context, "HAS_PRESSED_GIFT_FLOAT", "pressGiftFloat", true)
                            if (activity.contentView.findViewById<View>(MomentViewIds.gift_layout) != null) {
                                activity.contentView.findViewById<View>(MomentViewIds.gift_layout).visibility = View.GONE
                                activity.contentView.findViewById<View>(MomentViewIds.gift_layout).isClickable = false
                            }
                            if (url.startsWith(ResourceUtils.getString(MomentIds.app_page_scheme) + "://") || url.startsWith(ResourceUtils.getString(MomentIds.app_page_scheme_old) + "://")) {
                                AppRouter.getInstance().open(activity.context as Activity, url)
                            } else {
                                WebViewActivity.open(activity.context, url)
                            }
                        }
                    }

                    if (activity.contentView.findViewById<View>(MomentViewIds.gift_layout) != null) {
                        activity.contentView.findViewById<View>(MomentViewIds.gift_layout).isClickable = true
                        // Tapping the float itself also stores the press and hides it.
                        activity.contentView.findViewById<View>(MomentViewIds.gift_layout).setOnClickListener {
                            PreferenceUtils.put(activity.context, "HAS_PRESSED_GIFT_FLOAT", "pressGiftFloat", true)
                            activity.contentView.findViewById<View>(MomentViewIds.gift_layout).visibility = View.GONE
                            activity.contentView.findViewById<View>(MomentViewIds.gift_layout).isClickable = false
                        }
                    }
                } else {
                    // Once the float has been dismissed, it is kept hidden and unclickable on
                    // every later answer.
                    if (activity.contentView.findViewById<View>(MomentViewIds.gift_layout) != null) {
                        activity.contentView.findViewById<View>(MomentViewIds.gift_layout).isClickable = false
                        activity.contentView.findViewById<View>(MomentViewIds.gift_layout).visibility = View.GONE
                    }
                    // A non-zero leftNum shows on the gift badge unless today's yyyyMMdd date
                    // equals the one stored by the activity shortcut tap.
                    if (response.data!!.leftNum != 0) {
                        val dataFormat = SimpleDateFormat("yyyyMMdd")
                        val date = Date(System.currentTimeMillis())
                        val currentDate = dataFormat.format(date)
                        val pressedRp = PreferenceUtils.get(activity.context, "HAS_PRESSED_REDPOINT", "pressRedPoint", "") as String
                        if (currentDate != pressedRp) {
                            activity.isLoaded = true
                            activity.badgeView3?.showCount(response.data!!.leftNum.toLong(), 99, "99+")
                        }
                    }
                }

            }
        }
    }

    /**
     * Handles the config answer. Success stores the tabs and gameInfo and moves on to the banner
     * request; errors show a page state.
     */
    class GameInfoCallback(private val activity: GameCommunityActivity) : ApiCallback<GameInfo> {
        override fun onFailure(call: Call<GameInfo>, errorCode: Int, msg: String, t: Throwable) {

            if (activity.alreadyDestroyed()) return
            activity.pageHelper.dismiss()
            // The publish button is hidden on every failure, including the case below that keeps
            // earlier content.
            activity.contentView.findViewById<View>(MomentViewIds.moment_publish).visibility =
                    View.GONE
            // Error code 4 shows the moment_current_closed message with no retry, leaves
            // full-screen mode and reveals the back button.
            if (errorCode == 4) {//程序被封禁
                activity.pageHelper?.showError(-1,
                        ResourceUtils.getString(MomentIds.moment_current_closed), null)
                ActivityUtils.setFullScreen(activity.activity, false)
                activity.contentView.findViewById<View>(MomentViewIds.back_whitelist).visibility =
                        View.VISIBLE
                return
            }

            // A failed refresh after a successful load returns here and keeps the current content.
            if (activity.gameInfo != null && activity.gameInfo?.result == 0) {
                return

            }

            if (activity.gameInfo != null && activity.gameInfo?.result == 4) {//程序被封禁
                activity.pageHelper?.showError(-1,
                        ResourceUtils.getString(MomentIds.moment_current_closed), null)

                ActivityUtils.setFullScreen(activity.activity, false)
                activity.contentView.findViewById<View>(MomentViewIds.back_whitelist).visibility =
                        View.VISIBLE
                return
            }

            val errorCodeToShow: Int
            val errorMsgToShow: String
            // Offline devices get the page helper's network error and others the unknown error.
            // Both offer a retry that reloads quietly.
            if (!NetworkUtils.isNetworkAvailable(activity.context)) {
                errorCodeToShow = PageStateHelper.networkErrorCode
                errorMsgToShow = PageStateHelper.networkErrorMessage
            } else {
                errorCodeToShow = ErrorCode.UNKNOWN.code
                errorMsgToShow = ErrorCode.UNKNOWN.msg
            }


            activity.pageHelper.showError(errorCodeToShow, errorMsgToShow,
                    {
                        activity.onVisibilityChanged(false)
                    })
        }

        override fun onResponse(call: Call<GameInfo>, response: GameInfo) {
            if (activity.alreadyDestroyed()) return
            // Non-zero results dismiss loading and hide the publish button before the error is
            // shown.
            if (response.result != 0) {
                activity.pageHelper.dismiss()
                activity.contentView.findViewById<View>(MomentViewIds.moment_publish).visibility =
                        View.GONE
                // Result 4 gets the same closed state as error code 4 in onFailure.
                if (response.result == 4) {// for program is disabled

                    activity.pageHelper?.showError(-1,
                            ResourceUtils.getString(MomentIds.moment_current_closed), null)
                    ActivityUtils.setFullScreen(activity.activity, false)
                    activity.contentView.findViewById<View>(MomentViewIds.back_whitelist).visibility =
                            View.VISIBLE

                } else {
                    activity.pageHelper.showError(ErrorCode.UNKNOWN.code,
                            ErrorCode.UNKNOWN.msg,
                            {
                                activity.onVisibilityChanged(false)
                            })
                }
            } else {
                // A "tabs":null response leaves the field null, which counts as no tabs.
                activity.gameTabs = response.tabs ?: ArrayList()
                // Any tab at all selects the special layout.
                activity.isSpecialTab = activity.gameTabs?.size ?: 0 > 0

                if (activity.isSpecialTab) {
                    // The activity tab is recognised only at index 0 of the list as received.
                    if (activity.gameTabs!![0].name == ResourceUtils.getString(MomentIds.game_community_activity)) {
                        val tempTab = activity.gameTabs!![0]
                        // If buildGameScheme returns null, the tab gets an empty scheme.
                        tempTab.scheme = SchemeUtils.buildGameScheme(Uri.parse(activity.gameTabs!![0].scheme), activity.gameId.toLong())
                                ?: ""
                        // move the activity tab behind the first five tabs
                        if (activity.gameTabs!!.size > 5) {
                            // Example: tabs A (activity), B, C, D, E, F, G become B, C, D, E, F,
                            // A, G, so A lands in the first slot of row two.
                            activity.gameTabs!!.removeAt(0)
                            activity.gameTabs!!.add(5, tempTab)
                        }
                    }
                }


                val packageHelper = activity.adapter

                // Asks the gift package view to reload on every successful config.
                packageHelper?.requestGameInfo()

                // gameInfo is set only on a result of 0. The failure path relies on this to
                // decide whether to keep the current content.
                activity.gameInfo = response

                // title_tag 1 shows the title row, but only in layouts inflated after this point.
                activity.hasGameInfo = response.title_tag == 1
                // Chains to the banner request, whose answer builds the layout and the tabs.
                activity.requestLoopBanner()
            }
        }
    }

    /**
     * Serves the copied fragment list as pages and the shared cateInfos list as titles. getCount
     * follows fragments, so the titles must cover at least as many positions.
     */
    class GameCommunityPagerAdapter(fm: FragmentManager, private val fragments: ArrayList<Fragment>, private val categories: ArrayList<CateInfo>, gameId: Int) : FragmentPagerAdapter(fm) {
        override fun getPageTitle(position: Int): CharSequence? {
            // Title i is read from the shared list at call time.
            return categories[position].category_name
        }

        override fun getItem(position: Int): Fragment {
            // An out-of-range position yields an empty page instead of throwing.
            if (position < 0 || fragments.size <= position) return Fragment()

            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Delegates to FragmentPagerAdapter, which reuses a fragment it already holds for this
            // position before calling getItem.
            return super.instantiateItem(container, position)
        }
    }
}
