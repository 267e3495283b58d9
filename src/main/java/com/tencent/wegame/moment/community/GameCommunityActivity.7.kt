package com.tencent.wegame.moment.community

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.tencent.wegame.core.appbase.BaseActivity
import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.core.messagebox.MomentMessageBoxHelper
import com.tencent.wegame.core.view.BadgeView
import com.tencent.wegame.eventbus.TopicBus
import com.tencent.wegame.eventbus.TopicSubscribe
import com.tencent.wegame.framework.common.pagestate.PageStateHelper
import com.tencent.wegame.list.ListArgs
import com.tencent.wegame.main.moment_api.MomentApi
import com.tencent.wegame.moment.R
import com.tencent.wegame.moment.getMomentDsListOfGameCommunity
import com.tencent.wegame.moment.community.protocol.CateInfo
import com.tencent.wegame.moment.community.protocol.GetGiftResponse
import com.tencent.wegame.moment.community.protocol.GetGiftService
import com.tencent.wegame.moment.fminfo.widget.GameInfoTopBar
import com.tencent.wegame.moment.fmmoment.CommunityTabFragment
import com.tencent.wegame.moment.fmmoment.GameFeedFragment
import com.tencent.wegame.moment.models.GameInfo
import com.tencent.wegame.moment.models.GameTab
import com.tencent.wegame.pagereport.ReportMode
import com.tencent.wegame.widgets.banner.BannerRecyclerView
import java.util.ArrayList
import java.util.Properties
import org.jetbrains.anko.bundleOf
import network.retrofit.cache.ApiClient
import network.retrofit.cache.policy.CachePolicy

class GameCommunityActivity : BaseActivity(), View.OnClickListener {

    private var gameId: Int = 0
    private var gameName: String = ""
    private var gameClass: Int = 0
    private var isEliteOnly = false
    private var isSpecialTab = false
    private var shouldRefresh = true
    private var isActive = false
    private var hasGameInfo = false
    private var referrer: String? = null

    private var isLoaded = false
    private var expanded = false
    private var isLoading = false
    private lateinit var mPageHelper: PageStateHelper

    private var gameTabs: List<GameTab> = ArrayList()
    private var gameInfo: GameInfo? = null

    private var communityFragment: GameFeedFragment? = null
    private var fragments: ArrayList<Fragment> = ArrayList()
    private var cateInfos: ArrayList<CateInfo> = ArrayList()
    private var normalLayout: View? = null
    private var specialLayout: View? = null
    private var currentTab = 0
    private var currentTab2 = 0
    private lateinit var mBadgeView: BadgeView
    private lateinit var mBadgeView2: BadgeView
    private var badgeView3: BadgeView? = null
    private var badgeCount: Long = 0

    /**
     * While registered, this reruns the whole badge and tab setup on every global layout pass.
     */
    private val layoutListener =
        ViewTreeObserver.OnGlobalLayoutListener { updateBadgeAndTabs() }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null instead of savedInstanceState means the base classes see no saved state, so
        // no earlier fragments are restored and the pager fragments are always built fresh.
        super.onCreate(null)
    }

    override fun onDestroy() {
        // Message box cleanup runs before the base class tears the activity down.
        MomentMessageBoxHelper.release()
        removeMessageBoxListener()
        super.onDestroy()
    }

    private fun refreshPage() {
        mPageHelper.refresh()
    }

    @TopicSubscribe(topic = "MENU_CLICK")
    fun onMomentClick(behaviourMoment: Int) {
        setupMomentMenu()
    }

    override fun onPause() {
        isActive = false
        super.onPause()
        // The banner view is optional in the layout, so it is paused only when it exists.
        if (contentView != null && contentView!!.findViewById<View>(R.id.banner_recyclerview) != null) {
            contentView!!.findViewById<BannerRecyclerView>(R.id.banner_recyclerview).pause()
        }
    }

    override fun onResume() {
        // The first resume after a load only requests the game config, with no page reload, and
        // clears the flag so later resumes refresh the banner instead.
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

        // isActive is set before super.onResume and cleared before super.onPause.
        isActive = true
        super.onResume()
    }

    override fun onStart() {
        // MENU_CLICK events reach this activity only between onStart and onStop.
        TopicBus.getInstance().register(this)
        super.onStart()
    }

    override fun onStop() {
        TopicBus.getInstance().unregister(this)
        super.onStop()
    }

    private fun createTabFragment(): CommunityTabFragment {
        val fragment = CommunityTabFragment()
        val listArguments = getMomentDsListOfGameCommunity(MomentApi.instance(), bundleOf("gameId" to gameId.toLong()))
        if (isSpecialTab || isEliteOnly) {
            val args = ListArgs.Builder(listArguments)
            args.setLayoutRes(R.layout.fragment_game_community_tab)

            fragment.arguments = args.build().toBundle()
        } else {
            val args = ListArgs.Builder(listArguments)
            args.setLayoutRes(R.layout.fragment_game_community_tab2)
            args.enable(true)

            fragment.arguments = args.build().toBundle()
        }
        return fragment
    }

    /**
     * The count is stored only once game info exists. updateBadgeAndTabs re-applies it after a
     * layout is inflated.
     */
    fun updateBadge(count: Long) {
        if (getGameInfo() != null) {
            this.badgeCount = count
            if (isSpecialTab || isEliteOnly) {
                if (mBadgeView != null) mBadgeView.showCount(count, 99, "99+")
            } else {
                if (mBadgeView2 != null) mBadgeView2.showCount(count, 99, "99+")
            }
        }
    }

    private fun refreshLayoutListener() {
        // Removing before adding keeps at most one registration, so repeated calls never stack
        // duplicate callbacks.
        contentView!!.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        contentView!!.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * Only the special or elite path asks loadTabs for a reload.
     */
    private fun updateBadgeAndTabs() {
        var needReload = false
        if (isSpecialTab || isEliteOnly) {
            needReload = true
            inflateSpecialLayout()
            if (gameInfo != null) {
                bindGameInfo2(gameInfo!!)
            }
            // The gift tab is the first one with up to five tabs, otherwise the sixth
            if (!gameTabs.isEmpty() && (gameTabs.size <= 5 && gameTabs[0].name == "礼包" || gameTabs.size > 5 && gameTabs[5].name == "礼包")) {
                // Class 100 queries gifts with tab status 1; every other class uses 0.
                if (gameInfo!!.game_class == 100) {
                    loadGift(1)
                } else {
                    loadGift(0)
                }
            }
        } else {
            initNormalLayout()
            if (gameInfo != null) {
                bindGameInfo(gameInfo!!)
            }
        }
        updateBadge(badgeCount)
        loadTabs(needReload)
    }

    override fun onCreateContent() {
        super.onCreateContent()
        setContentView(R.layout.activity_game_community)

        parseIntentData()

        initView()

        showMessageBox()

        // The first content creation always triggers a full page reload.
        onVisibilityChanged(true)
    }

    override fun getReportMode(): ReportMode {
        return ReportMode.EI_WITH_DURATION
    }

    override fun getReportProperties(): Properties {
        val pairs = Properties()
        pairs.setProperty("gameId", gameId.toString())
        pairs.setProperty("pageId", "single_game_community_homepage")
        return pairs
    }

    private fun bindViewPager(isSpecialTab: Boolean) {
        // The normal layout is checked first, so if both layouts are inflated, the normal pager is
        // bound.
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
            // A new adapter starts the pager at page 0, so the saved tab is applied again after
            // binding.
            normalLayout!!.findViewById<ViewPager>(R.id.viewpager2).currentItem = currentTab
            normalLayout!!.findViewById<GameInfoTopBar>(R.id.title_bar2).refresh()

            val adapter = normalLayout!!.findViewById<ViewPager>(R.id.viewpager2).adapter
            adapter?.b()
        } else if (specialLayout != null && specialLayout!!.findViewById<View>(R.id.viewpager) != null) {
            val pager = specialLayout!!.findViewById<ViewPager>(R.id.viewpager)
            pager.adapter = GameCommunityPagerAdapter(
                supportFragmentManager,
                ArrayList(fragments),
                cateInfos,
                gameId
            )

            specialLayout!!.findViewById<GameInfoTopBar>(R.id.title_bar).setViewPager(specialLayout!!.findViewById(R.id.viewpager))
            specialLayout!!.findViewById<ViewPager>(R.id.viewpager).currentItem = currentTab
            specialLayout!!.findViewById<GameInfoTopBar>(R.id.title_bar).refresh()

            val adapter = specialLayout!!.findViewById<ViewPager>(R.id.viewpager).adapter
            adapter?.b()
        }
    }

    private fun loadGift(tabStatus: Int) {
        val call = ServiceRequestBuilder.build(ServerConfig.ServerType.WEB)
            .create(
                GetGiftService::class.java
            )
            .query(gameId, tabStatus)
        // Network only, cached under a key derived from the request
        ApiClient.request(call, CachePolicy.NetworkOnly, GiftCallback(this), GetGiftResponse::class.java, ApiClient.buildCacheKey(call.request(), ""))
    }

    /**
     * true reloads the page and then requests the config; false only requests the config.
     */
    private fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            reloadPage()
        }
        requestGameConfig()
    }

}
