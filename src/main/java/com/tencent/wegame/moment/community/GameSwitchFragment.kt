/*
 * Shows one game page inside a screen, chosen by the host of the launching intent's data URI. On
 * creation it reads the URI's query parameters into fields, shows a loading state and sends a
 * network-only request for the game's config. A successful response colors the header, records the
 * game's top flag in the menu helper and adds a child fragment to fragmentContainer, chosen by
 * host (moment_shop, moment_achieve, moment_game_history or moment_news). The fields set by
 * parseSchemeUri are the only source of that child's arguments. While visible, the fragment is
 * registered on TopicBus, so MENU_CLICK events open the menu that matches the host.
 */
package com.tencent.wegame.moment.community

import android.app.Activity
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.tencent.wegame.core.appbase.BaseFragment
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.core.PageStatsProvider
import com.tencent.wegame.framework.common.view.StatusBarPlaceholderView
import com.tencent.wegame.framework.common.res.ResourceUtils
import com.tencent.wegame.framework.common.router.AppRouter
import com.tencent.wegame.framework.common.pagestate.PageStateHelper
import com.tencent.wegame.bus.TopicBus
import com.tencent.wegame.bus.TopicSubscribe
import com.tencent.wegame.moment.R
import com.tencent.wegame.moment.MomentMainFragment.GameConfigParam
import com.tencent.wegame.moment.MomentMainFragment.GetGameConfigService
import com.tencent.wegame.moment.helper.MomentMenuHelper
import com.tencent.wegame.moment.helper.GameTabType
import com.tencent.wegame.moment.models.GameInfo
import com.tencent.wegame.rn.api.FrameworkRNProtocol
import com.tencent.wegame.rn.api.RnIntentKeys
import com.tencent.wegame.service.business.AppServiceProtocol

import infra.network.cachehttp.ApiCallback
import infra.network.cachehttp.CacheHttp
import infra.network.cachehttp.mode.CacheMode
import infra.platform.service.manager.ServiceManager
import lib.common.foundation.util.NetworkUtils

import org.jetbrains.anko.bundleOf

class GameSwitchFragment : BaseFragment(), View.OnClickListener, PageStatsProvider {

    /**
     * Taken from the gameId query parameter. It is sent as a Long in the config request and as an
     * Int in every child fragment's arguments.
     */
    private var gameId: Int = 0
    /**
     * Lateinit and assigned only in initViews. hideContent, showContent and both request callbacks
     * use it, so initViews must run before any of them.
     */
    private lateinit var pageHelper: PageStateHelper
    private lateinit var momentMenuHelper: MomentMenuHelper

    /**
     * The launching intent's data URI. Its host selects the menu, the header button and the child
     * fragment. Later uses dereference it with !!, because parseSchemeUri finishes the activity
     * when it is null.
     */
    private var schemeUri: Uri? = null
    /**
     * Falls back to 1 when the from parameter is absent or is not an integer (from=abc gives 1).
     * It is passed unchanged to each child fragment.
     */
    private var from: Int = 1
    private var webSource: Int = 0
    private var tabId: Int = 0
    /**
     * areaId, areaName, roleName and imgUrl only feed the data fragment's bundle, used by
     * moment_achieve and by moment_game_history when it has no nested scheme. Missing strings
     * become empty strings.
     */
    private var areaId: Int = 0
    private var areaName: String = ""
    private var roleName: String = ""
    private var imgUrl: String = ""
    private var gameType: Int = 0
    /**
     * Read from the URI first. On the moment_shop path it is overwritten by the response's
     * game_class before being passed on.
     */
    private var gameClass: Int = 0
    private var url: String = ""
    private var gameCategory: Int = 0

    /**
     * Order matters here. parseSchemeUri and hideContent look up views on contentView, so
     * setContentView comes first. initData comes last, so the request carries the parsed gameId.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.fragment_game_switch)

        // Finishing the activity inside parseSchemeUri only returns from that method, so
        // hideContent and initData below still run.
        parseSchemeUri()
        hideContent()
        initData()
    }

    override fun initViews() {
        super.initViews()
        // The close button goes through onClick, which finishes the host activity.
        contentView.findViewById<ImageView>(R.id.game_main_close).setOnClickListener(this)

        pageHelper = PageStateHelper(contentView.findViewById(R.id.empty_container_view))
        // activity!! throws if the fragment is not attached when views are set up.
        momentMenuHelper = MomentMenuHelper(activity!!)
    }

    /**
     * Handles the close button and the menu row. The row only gets this listener when the host is
     * neither moment_news nor moment_achieve.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.game_main_close ->
                activity?.finish()
            R.id.main_menu_layout ->
                openMenuForHost()
        }
    }

    /**
     * Acts only for moment_shop: it hides the game title, shows the goMoment button and puts the
     * share icon in the menu image. Other hosts keep the layout as inflated.
     */
    private fun setupGoMomentButton() {
        if (schemeUri!!.host == "moment_shop") {
            contentView.findViewById<TextView>(R.id.game_name).visibility = View.INVISIBLE
            contentView.findViewById<TextView>(R.id.goMoment).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.goMoment).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Builds <app scheme>://moment_main?confirm_login=1&gameId=<id>&from=10 and
                    // hands it to AppRouter. For gameId 42 the query holds gameId=42.
                    AppRouter.getInstance().open(activity as Activity, android.net.Uri.Builder()
                            .scheme(context?.getString(R.string.app_page_scheme))
                            .authority("moment_main")
                            .appendQueryParameter("confirm_login", "1")
                            .appendQueryParameter("gameId", "$gameId")
                            .appendQueryParameter("from", "10")
                            .build().toString())
                }
            })
            contentView.findViewById<ImageView>(R.id.game_main_menu).setImageResource(R.drawable.gamedetail_share_icon)
        }
    }

    /**
     * TopicBus calls this only between the register in onVisible and the unregister in
     * onInVisible. clickArea is ignored, and the menu shown depends only on the URI host.
     */
    @TopicSubscribe(topic = "MENU_CLICK")
    fun onMomentClick(clickArea: Int) {
        openMenuForHost()
    }

    /**
     * moment_shop opens the GAME tab menu and moment_game_history opens the DATA tab menu.
     * moment_achieve and moment_news open nothing.
     */
    private fun openMenuForHost() {
        when (schemeUri!!.host) {
            "moment_shop" ->
                momentMenuHelper.showMenu(context, GameTabType.GAME.value)
            "moment_game_history" ->
                momentMenuHelper.showMenu(context, GameTabType.DATA.value)
        }
    }

    /**
     * Pairs with onVisible, so MENU_CLICK stops reaching this fragment while it is hidden.
     */
    override fun onInVisible() {
        super.onInVisible()
        TopicBus.getInstance().unregister(this)
    }

    /**
     * Left empty, so tab selection has no effect on this page.
     */
    override fun selectTab(enterFrom: Int) {
    }

    override fun onVisible() {
        super.onVisible()
        TopicBus.getInstance().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Reverses hideContent by dismissing the page-state view and showing the header and the
     * container. content_layout is shown or hidden separately by the callbacks.
     */
    private fun showContent() {
        pageHelper.dismiss()
        contentView.findViewById<View>(R.id.game_header).visibility = View.VISIBLE
        contentView.findViewById<FrameLayout>(R.id.fragmentContainer).visibility = View.VISIBLE
    }

    private fun initData() {
        // The second field is always 0. Only the game id varies between requests.
        val param = GameConfigParam(gameId.toLong(), 0)
        val call = ServiceRequestBuilder
                .get(ServerConfig.ServerType.PROFILE)
                .create(GetGameConfigService::class.java)
                .postReq(param)

        // NetworkOnly means every call goes to the network. The cache key is built from the
        // request with an empty extra part.
        CacheHttp.request(call,
                CacheMode.NetworkOnly,
                object : ApiCallback<GameInfo> {
                    override fun onResponse(call: retrofit2.Call<GameInfo>, response: GameInfo) {
                        // The reply can arrive after the fragment is gone. Returning early keeps
                        // the callback away from views that no longer exist.
                        if (alreadyDestroyed()) {
                            return
                        }
                        showContent()
                        contentView.findViewById<RelativeLayout>(R.id.content_layout).visibility = View.VISIBLE

                        // Only 0 counts as success. Any other code hides content_layout and shows
                        // an error page with no retry.
                        val retCode = response.result
                        if (retCode == 0) {
                            // Fallback header color. If background_color cannot be parsed, the
                            // exception is caught and this value stays.
                            var color = Color.parseColor("#2d2d2d")
                            try {
                                color = Color.parseColor(response.background_color)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            contentView.findViewById<StatusBarPlaceholderView>(R.id.status_bar).setBackgroundColor(color)
                            contentView.findViewById<View>(R.id.game_header).setBackgroundColor(color)
                            // Any non-zero top counts as true, so top=2 gives true.
                            momentMenuHelper.setGameTop(gameId.toLong(), response.top != 0)

                            when (schemeUri!!.host) {
                                "moment_shop" -> {
                                    val name = response.game_name
                                    contentView.findViewById<TextView>(R.id.game_name).text = name

                                    gameClass = response.game_class
                                    // The class comes from the AppServiceProtocol service and is
                                    // created through its no-argument constructor.
                                    val className = ServiceManager.getService(AppServiceProtocol::class.java).getGameFragmentClass()
                                    val fragment = className.java.newInstance()
                                    // hasTab=false and bgSensor=true are fixed. Every other value
                                    // comes from the parsed URI fields, and gameClass comes from
                                    // the response.
                                    val bundle = bundleOf(
                                            "gameId" to gameId,
                                            "gameType" to gameType,
                                            "webSource" to webSource,
                                            "url" to url,
                                            "from" to from,
                                            "hasTab" to false,
                                            "bgSensor" to true,
                                            "tabId" to tabId,
                                            "game_category" to gameCategory,
                                            "gameClass" to gameClass
                                    )
                                    fragment.arguments = bundle
                                    val manager = childFragmentManager
                                    val transaction = manager.beginTransaction()
                                    transaction.add(R.id.fragmentContainer, fragment)
                                    transaction.commit()
                                }
                                "moment_achieve" -> {
                                    val name = response.game_name
                                    // The title is the game name followed by a fixed suffix.
                                    contentView.findViewById<TextView>(R.id.game_name).text = "${name}成就"

                                    val className = ServiceManager.getService(AppServiceProtocol::class.java).getDataFragmentClass(gameId)
                                    val fragment = className.java.newInstance()
                                    val bundle = bundleOf(
                                            "gameId" to gameId, "areaId" to areaId, "from" to from, "areaName" to areaName, "roleName" to roleName, "imgUrl" to imgUrl, "bgSensor" to true,
                                            "tabId" to tabId
                                    )
                                    fragment.arguments = bundle
                                    val manager = childFragmentManager
                                    val transaction = manager.beginTransaction()
                                    transaction.add(R.id.fragmentContainer, fragment)
                                    transaction.commit()
                                }
                                "moment_game_history" -> {
                                    try {
                                        // Collects every value of the repeated scheme parameter.
                                        // Only the first is used, parsed as a nested URI that
                                        // names an RN bundle.
                                        val scheme = schemeUri!!.getQueryParameters("scheme")
                                        if (scheme?.size ?: 0 > 0) {
                                            val uri = Uri.parse(scheme!![0])
                                            var args = Bundle()
                                            val bundle = uri.getQueryParameter(RnIntentKeys.bundleKey)
                                            // If the RN service is missing or lacks the bundle,
                                            // the comparison with true fails. No fragment is added
                                            // and the container stays empty.
                                            if (ServiceManager.findService(FrameworkRNProtocol::class.java)?.hasBundle(bundle) == true) {
                                                val className = ServiceManager.getService(FrameworkRNProtocol::class.java).getWGRNFragmentClass()
                                                val fragment = className.java.newInstance()
                                                args = bundleOf(
                                                        "gameId" to gameId,
                                                        "from" to from
                                                )
                                                // Forward the launching intent's query parameters to the RN page
                                                if (activity!!.intent.data != null) {
                                                    // Every query parameter of the launching URI is
                                                    // copied as a String. A gameId or from parameter
                                                    // therefore replaces the Int set just above;
                                                    // gameId=42 ends up stored as the String "42".
                                                    for (name in activity!!.intent.data.queryParameterNames!!) {
                                                        args.putString(name, activity!!.intent.data.getQueryParameter(name))
                                                    }
                                                }
                                                // The nested URI's param value is copied only when
                                                // it is non-empty.
                                                val balance = uri.getQueryParameter(RnIntentKeys.paramKey)
                                                if (!TextUtils.isEmpty(balance)) {
                                                    args.putString(RnIntentKeys.paramKey, balance)
                                                }
                                                // Re-reads the same bundle name checked above and
                                                // stores it only when non-empty.
                                                val layerType = uri.getQueryParameter(RnIntentKeys.bundleKey)
                                                if (!TextUtils.isEmpty(layerType)) {
                                                    args.putString(RnIntentKeys.bundleKey, layerType)
                                                }
                                                fragment.arguments = args
                                                val manager = childFragmentManager
                                                val transaction = manager.beginTransaction()
                                                transaction.add(R.id.fragmentContainer, fragment)
                                                transaction.commit()
                                            }
                                        } else {
                                            // Without a nested scheme parameter, this path falls
                                            // back to the same data fragment and title used by
                                            // moment_achieve.
                                            val name = response.game_name
                                            contentView.findViewById<TextView>(R.id.game_name).text = "${name}成就"

                                            val className = ServiceManager.getService(AppServiceProtocol::class.java).getDataFragmentClass(gameId)
                                            val fragment = className.java.newInstance()
                                            val bundle = bundleOf(
                                                    "gameId" to gameId, "areaId" to areaId, "from" to from, "areaName" to areaName, "roleName" to roleName, "imgUrl" to imgUrl, "bgSensor" to true,
                                                    "tabId" to tabId
                                            )
                                            fragment.arguments = bundle
                                            val manager = childFragmentManager
                                            val transaction = manager.beginTransaction()
                                            transaction.add(R.id.fragmentContainer, fragment)
                                            transaction.commit()
                                        }
                                    } catch (e: Throwable) {
                                        // Any throwable in this branch, such as one from
                                        // newInstance or a !! dereference, returns here. The
                                        // status bar and header then stay visible, and the
                                        // container may be empty.
                                        return
                                    }
                                    // Reached only when no exception was thrown. The RN or data
                                    // page is then shown without the status bar and header.
                                    contentView.findViewById<StatusBarPlaceholderView>(R.id.status_bar).visibility = View.GONE
                                    contentView.findViewById<View>(R.id.game_header).visibility = View.GONE
                                }
                                "moment_news" -> {
                                    val name = response.game_name
                                    contentView.findViewById<TextView>(R.id.game_name).text = "${name}资讯"

                                    // The class is loaded by name through reflection. A
                                    // ClassNotFoundException or a failed cast is not caught here.
                                    val className = Class.forName("com.tencent.wegame.moment.fminfo.GameInfoFragment")
                                    val fragment = className.newInstance() as Fragment
                                    val bundle = bundleOf("gameId" to gameId, "from" to from)
                                    fragment.arguments = bundle
                                    val manager = childFragmentManager
                                    val transaction = manager.beginTransaction()
                                    transaction.add(R.id.fragmentContainer, fragment)
                                    transaction.commit()
                                }
                            }
                        } else {
                            // Hides the main layout so the page-state error view is the only thing
                            // shown.
                            contentView.findViewById<RelativeLayout>(R.id.content_layout).visibility = View.GONE
                            pageHelper.showError(-1, ResourceUtils.getString(R.string.game_more_fragment), null)
                        }
                    }

                    override fun onFailure(call: retrofit2.Call<GameInfo>, errorCode: Int, message: String, e: Throwable) {
                        if (alreadyDestroyed()) {
                            return
                        }
                        // showContent dismisses the loading state before one of the two error
                        // pages below replaces it.
                        showContent()

                        // Only when isNetworkAvailable(context) is false does the error page get initData as
                        // its retry action. The other failure path and a non-zero result code
                        // offer no retry.
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            contentView.findViewById<RelativeLayout>(R.id.content_layout).visibility = View.GONE
                            pageHelper.showError(PageStateHelper.networkErrorCode, PageStateHelper.networkErrorMessage,
                                    this@GameSwitchFragment::initData)
                        } else {
                            contentView.findViewById<RelativeLayout>(R.id.content_layout).visibility = View.GONE
                            pageHelper.showError(-1, ResourceUtils.getString(R.string.game_switch_fragment), null)
                        }
                    }
                },
                GameInfo::class.java,
                CacheHttp.buildCacheKey(call.request(), ""))
    }

    /**
     * Shows the loading state and hides the header and container until a callback calls
     * showContent.
     */
    private fun hideContent() {
        pageHelper.showLoading()
        contentView.findViewById<View>(R.id.game_header).visibility = View.GONE
        contentView.findViewById<FrameLayout>(R.id.fragmentContainer).visibility = View.GONE
    }

    /**
     * Fills every field from the URI. A null URI, an absent or empty gameId, or any throw while
     * reading parameters finishes the activity and skips the menu and button setup.
     */
    private fun parseSchemeUri() {
        schemeUri = activity!!.intent.data

        if (schemeUri != null) {
            val gameIdStr = try {
                schemeUri!!.getQueryParameter("gameId")
            } catch (e: Throwable) {
                activity?.finish()
                return
            }
            if (gameIdStr == null || gameIdStr.equals("")) {
                activity?.finish()
                return
            } else {
                try {
                    // toIntOrNull never throws, so a non-numeric value such as gameId=abc yields 0
                    // and parsing continues.
                    gameId = gameIdStr.toIntOrNull() ?: 0
                } catch (e: Exception) {
                    activity?.finish()
                    return
                }
            }

            // The menu row is hidden for moment_news and moment_achieve. Otherwise it is shown and
            // routed through onClick to openMenuForHost.
            if (schemeUri!!.host == "moment_news" || schemeUri!!.host == "moment_achieve") {
                contentView.findViewById<LinearLayout>(R.id.main_menu_layout).visibility = View.GONE
            } else {
                contentView.findViewById<LinearLayout>(R.id.main_menu_layout).visibility = View.VISIBLE

                contentView.findViewById<LinearLayout>(R.id.main_menu_layout).setOnClickListener(this)
            }

            try {
                // Each numeric parameter falls back to its default when absent or not an integer.
                // from falls back to 1 and the others to 0.
                val fromStr = schemeUri!!.getQueryParameter("from")
                from = fromStr?.toIntOrNull() ?: 1

                val webSourceStr = schemeUri!!.getQueryParameter("webSource")
                webSource = webSourceStr?.toIntOrNull() ?: 0

                val tabIdStr = schemeUri!!.getQueryParameter("tabId")
                tabId = tabIdStr?.toIntOrNull() ?: 0

                val areaIdStr = schemeUri!!.getQueryParameter("areaId")
                areaId = areaIdStr?.toIntOrNull() ?: 0
                // Absent string parameters become empty strings, so the child bundles never hold
                // null for these keys.
                areaName = schemeUri!!.getQueryParameter("areaName") ?: ""
                roleName = schemeUri!!.getQueryParameter("roleName") ?: ""
                imgUrl = schemeUri!!.getQueryParameter("imgUrl") ?: ""

                gameType = schemeUri!!.getQueryParameter("gameType")?.toIntOrNull() ?: 0

                gameClass = schemeUri!!.getQueryParameter("gameClass")?.toIntOrNull() ?: 0

                url = schemeUri!!.getQueryParameter("url") ?: ""

                // Read from the game_category key and passed to the moment_shop child under that
                // same key.
                gameCategory = schemeUri!!.getQueryParameter("game_category")?.toIntOrNull() ?: 0
            } catch (e: Throwable) {
                activity?.finish()
                return
            }

            // Runs last, so the goMoment listener builds its link from the parsed gameId.
            setupGoMomentButton()
        } else {
            // Without a data URI there is nothing to show, so the host activity is finished.
            activity?.finish()
        }
    }
}
