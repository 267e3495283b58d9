package com.tencent.wegame.moment.community

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.d_2
import cache.http.client.ApiCallback
import cache.http.client.CacheHttpClient
import cache.http.client.policy.CachePolicy
import com.github.redpointtree.b_2
import com.github.redpointtree.e_2
import com.github.redpointtree.g_2
import com.tencent.wegame.bus.TopicSubscribe
import com.tencent.wegame.core.ApiConfig
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.core.appbase.ActivityUtils
import com.tencent.wegame.core.appbase.BaseActivity
import com.tencent.wegame.core.util.CoreUtils
import com.tencent.wegame.core.view.BadgeFactory
import com.tencent.wegame.core.view.BadgeView
import com.tencent.wegame.framework.common.page.PageStateHelper
import com.tencent.wegame.framework.common.res.ResourceUtils
import com.tencent.wegame.moment.R
import com.tencent.wegame.moment.community.cards.BigEventItem
import com.tencent.wegame.moment.community.cards.MatchItem
import com.tencent.wegame.moment.community.protocol.BannerBean
import com.tencent.wegame.moment.community.protocol.BigEventBean
import com.tencent.wegame.moment.community.protocol.CateInfo
import com.tencent.wegame.moment.community.protocol.GameConfigParam
import com.tencent.wegame.moment.community.protocol.GameLoopBannerInfo
import com.tencent.wegame.moment.community.protocol.GameLoopBannerParam
import com.tencent.wegame.moment.community.protocol.GetGameConfigService
import com.tencent.wegame.moment.community.protocol.GetGameLoopBannerService
import com.tencent.wegame.moment.community.protocol.MatchInfo
import com.tencent.wegame.moment.fmmoment.FeedType
import com.tencent.wegame.moment.fmmoment.GameFeedFragment
import com.tencent.wegame.moment.helper.MomentMenuHelper
import com.tencent.wegame.moment.helper.MomentMenuType
import com.tencent.wegame.moment.models.GameInfo
import com.tencent.wegame.moment.models.GameTab
import com.tencent.wegame.service.business.ReportServiceProtocol
import com.tencent.wegame.service.business.WGVideoPlayerServiceProtocol
import com.tencent.wegame.widgets.banner.BannerRecyclerView
import lib.kit.adapter.item.base.LiveLabelItem
import lib.kit.adapter.item.builder.ItemAdapter
import lib.kit.adapter.item.builder.ItemBuilder
import lib.kit.adapter.registry.ItemRegistry
import lib.kit.service.manager.ServiceManager
import network.Call
import java.util.ArrayList
import java.util.Properties

class GameCommunityActivity : BaseActivity(), View.OnClickListener {

    private var badgeCount = 0L
    private var imageUri: Uri? = null
    lateinit private var badgeView: BadgeView
    private var isSpecialTab = false
    private var isEliteOnly = false
    private var gameInfo: GameInfo? = null
    private var specialLayout: View? = null
    private var normalLayout: View? = null
    private var hasGameInfo = false
    private var currentTab = 0
    private var isLoading = false
    private var personalMessageBox: b_2? = null
    private var messageBoxListener: e_2? = null

    /**
     * 游戏ID
     */
    private var gameId: Int = 0
    private var selectedTab: Int = -1
    private var gameTabs: List<GameTab> = ArrayList<GameTab>()

    private lateinit var pageHelper: PageStateHelper
    private lateinit var momentMenuHelper: MomentMenuHelper
    private var communityFragment: GameFeedFragment? = null
    private var adapter: GamePackageView? = null

    private var currentTab2 = 0

    private var fragments = ArrayList<d_2>()
    private var cateInfos = ArrayList<CateInfo>()
    private var expanded = false
    private var feedOrder = FeedType.GENERAL.value
    private var referrer: String? = ""
    private var shouldRefresh = true
    private var isPromoTab = false
    private var gameName2: String? = null
    private lateinit var badgeView2: BadgeView
    private lateinit var badgeView3: BadgeView

    private fun initViews() {

        //添加轮播
        ItemRegistry.getInstance().register(BannerBean::class.java, object : ItemBuilder<BannerBean>() {
            override fun build(context: Context, bean: BannerBean): LiveLabelItem? {
                when (bean) {
                    is BigEventBean ->
                        return BigEventItem(context, bean as BigEventBean, gameId)
                    is MatchInfo ->
                        return MatchItem(context, bean as MatchInfo, gameId)
                    else -> return null
                }
            }
        })

        contentView.findViewById<ImageView>(R.id.moment_publish).setOnClickListener(this)

        adapter = GamePackageView(contentView.findViewById<ConstraintLayout>(R.id.game_package), gameId.toLong())

        ActivityUtils.init(this)

        CoreUtils.prepare()

        this.pageHelper = PageStateHelper(contentView.findViewById(R.id.empty_container_view))

        momentMenuHelper = MomentMenuHelper(this)

        this.badgeView = BadgeFactory.createRoundRect(context)
        this.badgeView2 = BadgeFactory.createRoundRect(context)
        this.badgeView3 = BadgeFactory.createRoundRect(context)

        val backBtn = contentView.findViewById<RelativeLayout>(R.id.back_whitelist)
        backBtn.setOnClickListener(this)

        // The "all" category has an empty id and is always first in cateInfos.
        val cateInfo = CateInfo()
        cateInfo.category_name = context.resources.getString(R.string.game_title_total)
        cateInfo.category_id = ""
        cateInfos.add(cateInfo)

    }

    private fun setupMomentMenu() {
        this.momentMenuHelper.setAnchorId(this.badgeCount)
        this.momentMenuHelper.showMenu(context, MomentMenuType.MOMENT.value)
    }


    private fun showMessageBox() {
        // The tree lookup runs only once; later calls reuse the cached box.
        if (this.personalMessageBox == null) {
            val tree = g_2.b.a().b(getString(R.string.messagebox_tree))
            this.personalMessageBox = tree?.a(R.string.messagebox_personal)
        }
        // The listener is created and registered only once, so repeated calls don't attach
        // duplicate listeners.
        if (this.messageBoxListener == null) {
            this.messageBoxListener = object : e_2 {
                override fun a(i: Int) {
                    updateBadge(i.toLong())
                }
            }
            this.personalMessageBox?.a(this.messageBoxListener!!)
        }
        // Runs on every call, even when the box and listener already exist.
        this.personalMessageBox?.h()
    }


    /**
     * Must only run after showMessageBox() has created the listener, or the !! throws.
     */
    private fun removeMessageBoxListener() {
        this.personalMessageBox?.b(this.messageBoxListener!!)
    }

    private fun requestGameConfig() {
        // Reset before the request so flags left over from an earlier response don't apply while
        // the new one is pending.
        isSpecialTab = false
        isEliteOnly = false
        val param = GameConfigParam(gameId, 1)
        val call = ServiceRequestBuilder.forServer(ApiConfig.ServerType.PROFILE)
                .create(GetGameConfigService::class.java)
                .postReq(param)
        // NetworkOnly means every call goes to the server; the cache key is still derived from the
        // request.
        CacheHttpClient.request(call, CachePolicy.NetworkOnly, GameInfoCallback(this), GameInfo::class.java,
                CacheHttpClient.buildCacheKey(call.request(), ""))
    }

    private fun requestLoopBanner() {
        val param = GameLoopBannerParam(0, gameId)
        val call = ServiceRequestBuilder.forServer(ApiConfig.ServerType.PROFILE)
                .create(GetGameLoopBannerService::class.java)
                .postReq(param)
        CacheHttpClient.request(call, CachePolicy.NetworkOnly, object : ApiCallback<GameLoopBannerInfo>() {
            override fun onResponse(call: Call<GameLoopBannerInfo>, response: GameLoopBannerInfo) {
                // The response can arrive after the activity is gone, so nothing is touched once
                // it is destroyed.
                if (alreadyDestroyed()) {
                    return
                }

                dismissLoading()
                if (response.result == 0) {
                    val eventList = response.event_list
                    val match_info = response.match_info

                    // With no events and no match this is not a promo tab; returning here skips
                    // both the banner build and refreshVisibility().
                    if ((eventList == null || eventList.size == 0) && match_info == null) {
                        setIsPromoTab(false)
                        refreshContent()
                        return
                    } else {
                        // In this branch at least one event or a match is present, so the promo
                        // flag is set from the same test as above.
                        setIsPromoTab(if (eventList != null && eventList!!.size > 0 || match_info != null) true else false)
                        refreshContent()
                    }

                    // The banner list is only built when isEliteOnly is set; requestGameConfig()
                    // clears it before each config request.
                    if (isEliteOnly) {
                        val trace = ServiceManager.get(ReportServiceProtocol::class.java)
                        trace.traceEvent(context as Activity, "02007001", Properties().apply {
                            put("gameId", gameId)
                            put("type", 0)
                        })
                        // Events are added before the match, so the match card always comes last
                        // in the banner.
                        val objList = ArrayList<Any>()
                        if (eventList != null && eventList.size > 0) {
                            objList.addAll(eventList)
                        }
                        if (match_info != null) {
                            // Takes the scheme of the first tab whose name equals the live label;
                            // break keeps later tabs with the same name from overriding it.
                            if (gameTabs != null && gameTabs.size > 0) {
                                for (i in 0 until gameTabs.size) {
                                    if (gameTabs.get(i).name == ResourceUtils.getString(R.string.live_txt)) {
                                        referrer = gameTabs.get(i).scheme
                                        break
                                    }
                                }
                            }

                            val schemeAll = referrer
                            // referrer starts as "", so scheme_all is only replaced when a live
                            // tab with a non-empty scheme was found.
                            if (schemeAll != null && schemeAll != "") {
                                match_info.scheme_all = schemeAll
                            }

                            objList.add(match_info)
                        }
                        // A fresh adapter is attached on every response, replacing whatever list
                        // the banner showed before.
                        contentView.findViewById<BannerRecyclerView>(R.id.banner_recyclerview).let { recyclerView ->
                            recyclerView.adapter = ItemAdapter(context).apply {
                                dataList = objList
                            }
                            recyclerView.adapter!!.d()
                        }
                    }
                    refreshVisibility()
                    return
                } else {
                    setIsPromoTab(false)
                    refreshContent()
                }
            }


            // A failed request is handled the same as an empty banner: loading ends and the page
            // falls back to the non-promo layout.
            override fun onFailure(call: Call<GameLoopBannerInfo>, errorCode: Int, errorMsg: String, error: Throwable) {
                if (alreadyDestroyed()) {
                    return
                }
                dismissLoading()
                setIsPromoTab(false)
                refreshContent()
            }
        }, GameLoopBannerInfo::class.java, CacheHttpClient.buildCacheKey(call.request(), ""))

    }

    private fun showPageLoading() {
        pageHelper.showLoading()
    }

    override fun finish() {
        // The shared player is released before the activity finishes, so playback does not
        // continue after the page closes.
        val videoUIService = ServiceManager.get(WGVideoPlayerServiceProtocol::class.java)
        if (videoUIService != null) {
            videoUIService.releasePlayer()
        }

        // 0 means no enter animation; the closing page slides down.
        this.overridePendingTransition(0, R.anim.activity_slide_to_bottom)
        super.finish()
    }

    /**
     * Called when a moment is published successfully; only the flag is set here.
     */
    @TopicSubscribe(topic = "PublishMomentSuccess")
    fun momentPublish() {
        this.isLoading = true
    }

}
