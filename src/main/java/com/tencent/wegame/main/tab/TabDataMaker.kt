/*
 * Builds the bottom tab bar's list of TabItems from a server tab configuration, or from a fixed
 * default set when no configuration has been applied. loadTabConfig fetches the config list and
 * compares it with the last applied one. When it differs, buildTabs turns each config into a
 * TabItem through createTab, which maps a numeric type to a fragment class looked up once in the
 * companion object. refreshTab hands the list to the callback, then loadTabIcons fetches one icon
 * per built config and hands the list over again once every icon has arrived. tabConfs, tabs and
 * tabMap are shared state that the network and icon callbacks read and rewrite.
 */
package com.tencent.wegame.main.tab

import android.app.Activity
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.TextUtils
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import lib.common.foundation.log.AppLog
import infra.platform.service.manager.ServiceManager
import com.fire.gamer.R
import com.google.gson.Gson
import infra.network.cachehttp.ApiCallback
import infra.network.cachehttp.CacheHttp
import infra.network.cachehttp.mode.CacheMode
import com.tencent.gpframework.tabbar.TabBarView
import com.tencent.wegame.BuildConfig
import com.tencent.wegame.core.BrowserFragment
import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.core.WebViewFragment
import com.tencent.wegame.core.util.CollectionUtils
import com.tencent.wegame.feature.host.FeatureHostFragment
import com.tencent.wegame.framework.common.res.ResourceUtils
import com.tencent.wegame.gametopic.GameTopicProtocol
import com.tencent.wegame.launcher.api.WGLauncherProtocol
import com.tencent.wegame.main.individual_api.IndividualProtocol
import com.tencent.wegame.service.business.FeedsServiceProtocol
import com.tencent.wegame.service.business.GameStoreProtocol
import com.tencent.wegame.service.business.LiveStreamServiceProtocol
import com.tencent.wegame.service.business.MomentServiceProtocol
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import java.io.Serializable
import kotlin.reflect.KClass

/**
 * callback.updateTabs receives the tab list twice per rebuild: with false right after the list
 * changes, and with true once all icons have loaded.
 */
class TabDataMaker(activity: Activity, val callback: TabCallback) {
    /**
     * Last applied server config list. Empty means nothing has been applied yet, which is how the
     * empty-response and failure paths decide whether to show defaults.
     */
    val tabConfs = mutableListOf<TabConf>()

    /**
     * The same list instance is cleared and refilled on every rebuild and is the object passed to
     * the callback, so earlier receivers see its current contents.
     */
    val tabs = mutableListOf<TabItem>()

    /**
     * Keyed by TabConf equality. Icon callbacks use it to find the tab a loaded icon belongs to,
     * and buildTabs clears it on each rebuild.
     */
    val tabMap = mutableMapOf<TabConf, TabItem>()


    /**
     * Each service lookup runs once, when the companion is first initialised, and is shared by all
     * instances. A class is null when ServiceManager.get returns null for that protocol.
     */
    companion object {

        val momentFragmentClass = ServiceManager.get(MomentServiceProtocol::class.java)?.getMomentMainFragmentClass()

        val launcherFragmentClass = ServiceManager.get(WGLauncherProtocol::class.java)?.getLauncherFragmentClass()

        val logger = AppLog.Logger("TabDataMaker", "TabDataMaker-")


        val wikiFragmentClass = BrowserFragment::class

        // Unlike the other classes, this one can be filled in later by createTab for type 101,
        // which is why it has a private setter.
        var gameTopicFragmentClass = ServiceManager.get(GameTopicProtocol::class.java)?.getGameTopicViewPagerFragment()
            private set

        val liveFragmentClass = ServiceManager.get(LiveStreamServiceProtocol::class.java)?.getLiveAndMatchFragmentClass()

        val gameStoreFragmentClass = ServiceManager.get(GameStoreProtocol::class.java)?.getGameContainerFragmentClass()

        val userCenterFragmentClass = ServiceManager.get(IndividualProtocol::class.java)?.getUserCenterFragmentClass()
    }

    fun loadTabConfig() {
        // The request is built with the GAME_HELPER server type; the cache key passed below is
        // derived from this same call's request.
        val call = ServiceRequestBuilder.get(ServerConfig.ServerType.GAME_HELPER).create(BottomTabConfService::class.java).query()

        CacheHttp.request(call, CacheMode.CacheThenNetwork, object : ApiCallback<BottomTabConfResponse> {

            override fun onResponse(call: Call<BottomTabConfResponse>, response: BottomTabConfResponse) {
                if (CollectionUtils.isNotEmpty(response.list)) {
                    var differ = false
                    // A rebuild is skipped only when sizes match and every element is equal. For
                    // example, 4 stored configs and 4 equal incoming ones return here, while 5
                    // incoming configs always rebuild.
                    if (response.list?.size == tabConfs.size) {
                        for ((index, tab) in response.list!!.withIndex()) {
                            if (tab != tabConfs[index]) {
                                differ = true
                                break
                            }
                        }

                        if (!differ) {
                            return
                        }
                    }

                    // tabConfs is updated before the build, even if the build then falls back to
                    // defaults, so a later identical response is skipped.
                    tabConfs.clear()
                    tabConfs.addAll(response.list!!)

                    var localTab = buildTabs(response.list!!)

                    // This happens when no config type maps to an available fragment class. tabMap
                    // is then empty, so iconList stays empty and no icons are loaded.
                    if (CollectionUtils.isEmpty(localTab)) {
                        localTab = defaultTabs()
                    }

                    this@TabDataMaker.tabs.clear()
                    this@TabDataMaker.tabs.addAll(localTab)

                    // Only configs that produced a tab are kept, so icon loading never waits on a
                    // config without a tab. A config that appears twice is added twice but maps to
                    // a single tab in tabMap.
                    val iconList = mutableListOf<TabConf>()
                    response.list!!.forEach { config ->
                        if (tabMap[config] != null) {
                            iconList.add(config)
                        }
                    }

                    refreshTab(this@TabDataMaker.tabs, iconList, true)
                } else {
                    // An empty or null list replaces nothing that is already shown. Defaults
                    // appear only when no config has been applied yet, and are kept in tabs like
                    // server tabs.
                    if (tabConfs.isEmpty()) {
                        showDefaultTabs()
                    }
                }

                // The whole response is serialised with Gson on every call, including when the
                // rebuild was skipped.
                logger.info("onResponse ${Gson().toJson(response)}")
            }

            // Once a config has been applied, a failed request leaves the current tabs untouched.
            override fun onFailure(call: Call<BottomTabConfResponse>, code: Int, msg: String, t: Throwable) {
                if (tabConfs.isEmpty()) {
                    showDefaultTabs()
                }

                logger.info("onFailure $msg")
            }

        }, BottomTabConfResponse::class.java, CacheHttp.buildCacheKey(call.request(), ""))
    }

    /**
     * default
     */
    fun defaultTabs(): List<TabItem> {
        // Tabs are created in the order of the name string, and each name maps to a fixed type:
        // Booster 100, Recommend 101, Me 102, Post 103.
        val list = mutableListOf<TabItem>()
        val resource = ResourceUtils.getContext()
        "Post,Recommend,Booster,Me".split(",").forEach { name ->
            var tab: TabItem? = null

            when (name) {
                "Booster" -> {
                    tab = createTab(100)
                    // This replaces the bundle createTab already built for type 100 with one made
                    // from the same arguments.
                    tab.bundle = FeatureHostFragment.newArguments(resource.getString(R.string.feature_launcher),
                            "com.tencent.bootuphelper.fragment.LauncherFragment", BuildConfig.isAabEnable, null)
                    tab.tabView?.setTitle(ResourceUtils.getString(R.string.boost))
                    tab.tabView?.setIcon(ResourcesCompat.getDrawable(resource.resources, R.drawable.main_tabbar_icon_assist_sel, null))
                }

                "Recommend" -> {
                    tab = createTab(101)

                    tab.bundle = Bundle()
                    // These fixed values are the only arguments the default Recommend tab gets.
                    tab.bundle!!.putString("topic_id", "1")
                    tab.bundle!!.putLong("game_id", 26)

                    tab.tabView?.setTitle(ResourceUtils.getString(R.string.recommend))
                    tab.tabView?.setIcon(ResourcesCompat.getDrawable(resource.resources, R.drawable.main_tabbar_icon_info_sel, null))
                }

                "Wiki" -> {
                    tab = createTab(104)
                    tab.bundle = WebViewFragment.buildArgs("https://tabs.example/lol/teamfight_tactics/#/", true, true, true, true)
                    tab.bundle?.putBoolean("showBack", true);
                    tab.bundle?.putString("title", ResourceUtils.getString(R.string.wiki))

                    tab.tabView?.setTitle(ResourceUtils.getString(R.string.wiki))
                    tab.tabView?.setIcon(ResourcesCompat.getDrawable(resource.resources, R.drawable.main_tabbar_icon_tft_selector, null))
                }

                "Me" -> {
                    tab = createTab(102)
                    tab.tabView?.setTitle(ResourceUtils.getString(R.string.me))
                    tab.tabView?.setIcon(ResourcesCompat.getDrawable(resource.resources, R.drawable.main_tabbar_icon_me_sel, null))
                }

                "Post" -> {
                    tab = createTab(103)
                    tab.tabView?.setTitle(ResourceUtils.getString(R.string.post))
                    tab.tabView?.setIcon(ResourcesCompat.getDrawable(resource.resources, R.drawable.main_tabbar_icon_post_sel, null))
                }

                "Live" -> {
                    tab = createTab(105)
                    tab.tabView?.setTitle(ResourceUtils.getString(R.string.live))
                    tab.tabView?.setIcon(ResourcesCompat.getDrawable(resource.resources, R.drawable.main_tabbar_icon1_sel, null))
                }

                "Game" -> {
                    tab = createTab(106)
                    tab.tabView?.setTitle(ResourceUtils.getString(R.string.game))
                    tab.tabView?.setIcon(ResourcesCompat.getDrawable(resource.resources, R.drawable.main_tabbar_icon2_sel, null))
                }
            }

            // A tab whose fragment class could not be resolved is left out, so the default list
            // can have fewer than four tabs, or none.
            if (tab != null && tab.fragmentClass != null) {
                list.add(tab)
            }
        }

        return list
    }

    /**
     * Returns -1 when no tab uses the class, and the first index when several tabs share it.
     */
    fun indexOfFragment(fragment: KClass<out Fragment>): Int {
        return tabs.indexOfFirst {
            it.fragmentClass == fragment
        }
    }

    /**
     * build data
     */
    private fun buildTabs(configs: List<TabConf>?): List<TabItem> {
        // Clearing here means icon callbacks from an earlier round only find tabs whose configs
        // are equal to ones built in this round.
        tabMap.clear()
        val list = mutableListOf<TabItem>()
        configs?.forEach { config ->
            val tab = createTab(config.type)
            // A config whose type has no available fragment adds no tab and no tabMap entry.
            if (tab.fragmentClass != null) {
                if (!TextUtils.isEmpty(config.param)) {
                    if (tab.bundle == null) {
                        tab.bundle = Bundle()
                    }

                    // A param that is not a JSON object adds no keys; the tab still gets it as
                    // tabParam below.
                    val jsonObj = try {
                        JSONObject(config.param)
                    } catch (e: JSONException) {
                        JSONObject()
                    }
                    val keyIt = jsonObj.keys()
                    while (keyIt.hasNext()) {
                        val key = keyIt.next()
                        // JSONObject.opt yields boxed Integer, Long, Double or String values as
                        // the matching branch expects. Booleans fall through to the Serializable
                        // branch, and a value that matches no branch is not copied.
                        when (val value = jsonObj.opt(key)) {
                            is Int -> {
                                tab.bundle?.putInt(key, value)
                            }
                            is Long -> {
                                tab.bundle?.putLong(key, value)
                            }
                            is String -> {
                                tab.bundle?.putString(key, value)
                            }
                            is Double -> {
                                tab.bundle?.putDouble(key, value)
                            }
                            is Float -> {
                                tab.bundle?.putFloat(key, value)
                            }
                            is Serializable -> {
                                tab.bundle?.putSerializable(key, value)
                            }
                        }
                    }
                }

                // 添加tabParam
                tab.bundle?.putString("tabParam", config.param)
                // Concatenating with an empty string always yields a non-null String for setTitle.
                tab.tabView?.setTitle(config.name + "")

                // 动态创建TabItem时，发现此时没有该类型的fragment
                if (tab.fragmentClass != null) {
                    // The config is stored as the key so its icon can later be applied to this
                    // tab.
                    list.add(tab)
                    tabMap[config] = tab
                }
            }
        }

        return list
    }

    /**
     * Unknown types leave the fragment null. Callers drop such tabs, and apart from type 100 they
     * also have no bundle.
     */
    private fun createTab(type: Int): TabItem {
        val tab = TabItem()
        var fragment: KClass<out Fragment>? = null
        when (type) {
            100 -> {
                // Type 100 gets a fragment when either the launcher service is registered or the
                // AAB build flag is set.
                if (launcherFragmentClass != null || BuildConfig.isAabEnable) {
                    fragment = FeatureHostFragment::class
                }
                // The bundle is set whether or not a fragment was found.
                tab.bundle = FeatureHostFragment.newArguments(ResourceUtils.getContext().getString(R.string.feature_launcher),
                        "com.tencent.bootuphelper.fragment.LauncherFragment", BuildConfig.isAabEnable, null)
            }

            101 -> {
                if (ServiceManager.get(FeedsServiceProtocol::class.java) != null) {
                    // A resolved game-topic class is kept. Otherwise this falls back to the feeds
                    // home container, and the result is cached in the companion for later calls.
                    gameTopicFragmentClass = gameTopicFragmentClass ?: ServiceManager.get(FeedsServiceProtocol::class.java)?.getHomeContainerFragment()
                    fragment = gameTopicFragmentClass
                }
            }

            102 -> {
                fragment = userCenterFragmentClass
            }

            103 -> {
                fragment = momentFragmentClass
            }

            104 -> {
                fragment = wikiFragmentClass
            }

            105 -> {
                fragment = liveFragmentClass
            }

            106 -> {
                fragment = gameStoreFragmentClass
            }
        }

        // Every tab gets a fresh Tab view, so titles and icons set later never leak between
        // rebuilds.
        tab.tabView = TabBarView.Tab()
        tab.fragmentClass = fragment

        AppLog.log("TabDataMaker", "type:$type, fragmentCls:$fragment")

        return tab
    }

    /**
     * data is the tab list passed on to the final callback. configs decide which icons are loaded.
     */
    private fun loadTabIcons(data: List<TabItem>, configs: List<TabConf>) {
        if (configs.isEmpty()) {
            return
        }

        // This copy tracks outstanding icons. Only onIconLoaded removes entries, so if any icon
        // never reports back, the final update with true never fires.
        val requireList = mutableListOf<TabConf>()
        requireList.addAll(configs)
        configs.forEach { config ->
            val loader = TabIconLoader(config, object : TabIconListener {

                override fun onIconLoaded(tabConf: TabConf, drawable: StateListDrawable) {
                    tabMap[tabConf]?.tabView?.setIcon(drawable)
                    // remove drops one equal element per call, so duplicate configs each need
                    // their own callback before the list empties.
                    requireList.remove(tabConf)
                    AppLog.log("TabDataMaker", "TabIconLoader callback requireList isEmpty:${requireList.isEmpty()}")
                    if (requireList.isEmpty()) {
                        callback.updateTabs(data, true)
                    }
                }
            }, 2)
            loader.load()
        }
    }

    /** Shows the default tabs, kept in [tabs] like server tabs. */
    private fun showDefaultTabs() {
        // Default tabs never load icons through the loader. Their drawables are already set in
        // defaultTabs.
        tabs.clear()
        tabs.addAll(defaultTabs())
        refreshTab(tabs, null, false)
    }

    private fun refreshTab(data: List<TabItem>, configs: List<TabConf>?, updateIcon: Boolean) {
        // The callback always gets the list first with false. Icon loading, and the later update
        // with true, happen only for server configs.
        callback.updateTabs(data, false)

        AppLog.log("TabDataMaker", "refreshTab, data.size:${data.size}, configs.size:${configs?.size}")

        if (updateIcon && configs != null) {
            loadTabIcons(data, configs)
        }
    }
}
