/*
 * MainActivity hosts the bottom tab bar and shows one fragment per tab. TabDataMaker loads the tab
 * config and feeds it back through setTabList, which fills the TabBarView and builds or refreshes
 * FragmentSwitchPresenter. Tab switches from taps, deep links, push schemes and auth changes are
 * all registered on actionDispatcher under ACTION_SWITCH_TAB. They run only when the presenter
 * exists and fragment state is not saved, and onPostResume executes that key again. The activity
 * also queries the server for a newer app version, queues an update dialog through DialogQueue,
 * and exits the app when a forced update is refused.
 */
package com.tencent.wegame.main

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.Keep
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.fire.gamer.R
import com.github.redpointtree.RedPointView
import com.google.gson.Gson
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.gpframework.tabbar.TabBarView
import com.tencent.wegame.action.ActionDispatcher
import com.tencent.wegame.action.condition.ConditionalAction
import com.tencent.wegame.bus.TopicBus
import com.tencent.wegame.bus.TopicSubscribe
import com.tencent.wegame.core.AppContextHolder
import com.tencent.wegame.core.AppStartupTracker
import com.tencent.wegame.core.AuthMonitor
import com.tencent.wegame.core.CoreConfig
import com.tencent.wegame.core.CoreContext
import com.tencent.wegame.core.FragmentSwitchPresenter
import com.tencent.wegame.core.PageStatsProvider
import com.tencent.wegame.core.appbase.ActivityUtils
import com.tencent.wegame.core.appbase.BaseActivity
import com.tencent.wegame.core.dialog.CommonDialog
import com.tencent.wegame.core.dialog.DialogProvider
import com.tencent.wegame.core.initsteps.SessionInitStep
import com.tencent.wegame.core.popup.DialogQueue
import com.tencent.wegame.core.report.EventReporter
import com.tencent.wegame.core.report.LaunchReporter
import com.tencent.wegame.core.report.SessionReporter
import com.tencent.wegame.core.report.UserEventIds
import com.tencent.wegame.core.update.AppUpdater
import com.tencent.wegame.core.util.CollectionUtils
import com.tencent.wegame.core.util.ContextLeakUtils
import com.tencent.wegame.framework.common.event.StateEvent
import com.tencent.wegame.framework.common.res.ResourceUtils
import com.tencent.wegame.framework.common.router.AppRouter
import com.tencent.wegame.framework.common.router.SchemeTracker
import com.tencent.wegame.framework.common.tabs.TabUtils
import com.tencent.wegame.gamestore.GameTabsRedPointHelper
import com.tencent.wegame.login.LoginSuccessHandler
import com.tencent.wegame.main.ads.AdManager
import com.tencent.wegame.main.tab.TabCallback
import com.tencent.wegame.main.tab.TabDataMaker
import com.tencent.wegame.main.tab.TabItem
import com.tencent.wegame.messagebox.api.MessageBoxProtocol
import com.tencent.wegame.pagereport.ReportMode
import infra.platform.foundation.env.AppVersionConfig
import com.tencent.wegame.service.business.AskLoginCallback
import com.tencent.wegame.service.business.ConfigServiceProtocol
import com.tencent.wegame.service.business.GameStoreProtocol
import com.tencent.wegame.service.business.LiveStreamServiceProtocol
import com.tencent.wegame.service.business.LoginServiceProtocol
import com.tencent.wegame.service.business.PublishMomentServiceProtol
import com.tencent.wegame.service.business.ReportServiceProtocol
import com.tencent.wegame.splash.ads.SplashAdManager
import com.tencent.wegame.splash.boot.BootConfigManager
import com.tencent.wegame.thread.MainThread
import com.tencent.wegamex.service.business.SessionServiceProtocol
import com.tencent.wglogin.datastruct.AuthStatus
import com.tencent.wglogin.wgauth.AuthEvent

import ext.common.foundation.log.LogUtils
import infra.platform.foundation.util.AppInfoUtils
import infra.platform.service.manager.ServiceManager
import retrofit2.Callback

import java.net.URLEncoder
import kotlin.reflect.KClass

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Response

/**
 * tabList, the TabBarView items and the presenter's fragment list are built from one list in the
 * same order, so an index names the same tab in all three.
 */
class MainActivity : BaseActivity(), PageStatsProvider {
    /**
     * Null when the GameStoreProtocol service or its helper is absent, which is why every use goes
     * through a null check.
     */
    private val gameTabsRedPointHelper: GameTabsRedPointHelper? =
            ServiceManager.getService(GameStoreProtocol::class.java)?.getGameTabsRedPointHelper()
    private val actionDispatcher = ActionDispatcher()
    /**
     * Created in onCreateActivity before setupTabBarView, so item views built afterwards can
     * attach the "Me" red point; released in onDestroy.
     */
    private var redPointHelper: MyTabRedPointHelper? = null
    lateinit var fragmentSwitchPresenter: FragmentSwitchPresenter
    var stubMask: View? = null
    /**
     * Only touched by onEvent(StateEvent), which hides it and skips the call while it is null.
     */
    var stubDownMask: View? = null
    /**
     * Built lazily by operatorTabLayout on its first call, using the content height at that
     * moment; later calls reuse the same instance.
     */
    var tabBarMask: MaskHelper? = null
        private set
    lateinit var tabDataMaker: TabDataMaker
    /**
     * Holds the last full tab config (not partial updates); indexOfTab and
     * TabSelectListener.onSelected read fragmentClass by position from it.
     */
    private val tabList = ArrayList<TabItem>()
    private val logoutReceiver = LogoutReceiver(this)
    private lateinit var authMonitor: AuthMonitor
    lateinit var versionInfo: ResponseAppVersionInfo
    /**
     * Index from the previous selectTab call, null before the first one; it tells selectTab
     * whether the live tab is being entered or left.
     */
    private var lastSelectedTab: Int? = null
    /**
     * TabBarView calls this once per item. Which red point is attached depends on the literal
     * title, so a tab titled anything but "Me" or "Game" gets none.
     */
    private val itemViewProvider = object : TabBarView.ItemViewProvider {
        override fun createItemView(position: Int, item: TabBarView.Item): View {
            val view = LayoutInflater.from(this@MainActivity)
                    .inflate(R.layout.mainactivity_tab_item, FrameLayout(context), false)
            val tabIcon = view.findViewById<ImageView>(R.id.icon)
            tabIcon.setImageDrawable(item.icon)
            if (item.title == "Me" && redPointHelper != null) {
                val redPointView = view.findViewById<RedPointView>(R.id.redpoint)
                redPointHelper!!.attachRedPointView(redPointView)
            } else if (item.title == "Game" && gameTabsRedPointHelper != null) {
                val redPointView = view.findViewById<RedPointView>(R.id.redpoint)
                gameTabsRedPointHelper.attachRedPointView(redPointView)
            }

            val text = view.findViewById<TextView>(R.id.text)
            text.text = item.title

            return view
        }
    }

    override val reportMode: ReportMode
        get() = ReportMode.NONE

    /**
     * The session init step is reset only when a context is available; the kick-off dialog is
     * shown either way.
     */
    override fun onKickOff() {
        val context = this.context
        if (context != null) {
            SessionInitStep.reset(context)
        }

        ServiceManager.getService(LoginServiceProtocol::class.java).showKickOffDialogHelper(this)
    }

    /**
     * Order matters here: the layout must be set before redPointHelper and setupTabBarView touch
     * the tab bar, and tabDataMaker must exist before handleIntent and the session observer call
     * indexOfTab or indexOfFragment.
     */
    override fun onCreateActivity() {
        super.onCreateActivity()
        // The logout broadcast uses the action "<packageName>.logout", and receiving it finishes
        // this activity. The receiver is unregistered in onDestroy.
        val intentFilter = IntentFilter(packageName + ".logout")
        LocalBroadcastManager.getInstance(this).registerReceiver(logoutReceiver, intentFilter)
        AppStartupTracker.getInstance().markMainCreated()
        ActivityUtils.initWindow(this)
        setContentView(R.layout.activity_main)

        redPointHelper = MyTabRedPointHelper(this)

        setupTabBarView()

        // The callback receives both full configs and tab updates; setTabList uses isTabUpdate to
        // decide whether fragments are rebuilt.
        tabDataMaker = TabDataMaker(this, object : TabCallback {
            override fun updateTabs(tabItemList: List<TabItem>, isTabUpdate: Boolean) {
                setTabList(tabItemList, isTabUpdate)
            }
        })
        tabDataMaker.loadTabConfig()

        ServiceManager.getService(PublishMomentServiceProtol::class.java).fetchConfig()

        // true selects the one-second router delay in handleIntent, used only on this first launch
        // path.
        handleIntent(true, intent)

        LogUtils.info("MainActivity", "onCreate registerFlag: " + CoreContext.getAppPreference().registerFlag)
        // When registerFlag is false, any existing login is dropped at start-up.
        if (!CoreContext.getAppPreference().registerFlag) {
            LogUtils.info("MainActivity", "onCreate registerFlag logout")
            ServiceManager.getService(LoginServiceProtocol::class.java).logout()
        }

        // Logged-out users are sent to tab 0 from here, and auth changes are watched from now on.
        initAuthMonitor()

        checkAppVersion()

        val messageBox = ServiceManager.getService(MessageBoxProtocol::class.java)
        messageBox?.refreshMsg(context.applicationContext)

        LaunchReporter.reportStartTime(CoreApplicationLike.appStartTime)

        AdManager.getInstance().bind(this)
        SplashAdManager.getInstance().bind(this)

        // The observer is bound to this activity's lifecycle. Each time the state becomes
        // TICKET_SUCCESS, the live red point is shown, live tabs are pulled and the login-success
        // handler runs.
        ServiceManager.getService(SessionServiceProtocol::class.java).sessionState.observe(this,
                Observer<SessionServiceProtocol.SessionState> { sessionState ->
                    if (sessionState == SessionServiceProtocol.SessionState.TICKET_SUCCESS) {
                        showLiveTabRedPoint()
                        pullLiveTabs()
                        SessionReporter.onTicketSuccess()
                        LoginSuccessHandler.handle(this)
                    }
                })

        BootConfigManager.getInstance().refresh()

        //启动一次
        SplashAdManager.getInstance().start()

        // Subscribes operatorTabLayout to the "main_tab_operator" topic; onDestroy unregisters it.
        TopicBus.getInstance().register(this)

        //start to load config
        ServiceManager.getService(ConfigServiceProtocol::class.java).loadConfig()

        // 初始化礼包角标
        gameTabsRedPointHelper?.setup(this,
                findViewById<TabBarView>(R.id.tabBarView))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MainPageEvent) {
        event.type
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    private fun onLoginSucceeded() {

    }

    /**
     * Posted to the tab bar so the switch runs after pending layout work. It always targets index
     * 0 and reuses the one action key every switch in this class shares.
     */
    private fun switchToDefaultTab() {
        findViewById<TabBarView>(R.id.tabBarView).post {
            actionDispatcher.register(ACTION_SWITCH_TAB, createSwitchTabAction(0))
            actionDispatcher.execute(ACTION_SWITCH_TAB)
        }
    }

    private fun pullLiveTabs() {
        val liveStreamProtocol = ServiceManager.getService(LiveStreamServiceProtocol::class.java)
        liveStreamProtocol?.pullLiveTabs("MainActivity")
    }

    /**
     * Returns quietly when no live fragment class is configured or it is not among the tabs;
     * otherwise the item view at that index is required to be non-null.
     */
    private fun showLiveTabRedPoint() {
        val klass = TabDataMaker.liveFragmentClass ?: return

        val index = tabDataMaker.indexOfFragment(klass)
        if (index >= 0) {
            val view = findViewById<TabBarView>(R.id.tabBarView).getItemView(index)
            val liveStreamProtocol = ServiceManager.getService(LiveStreamServiceProtocol::class.java)
            liveStreamProtocol?.showTabRedPointIfNecessary(this, view!!)
        }
    }

    /**
     * The tab bar height is only known after layout, so it is read in a posted runnable and
     * published through TabUtils.
     */
    private fun setupTabBarView() {
        logger.info(" setupTabBarView >>>> ")
        findViewById<TabBarView>(R.id.tabBarView).setDividerColor(0xFFE8E8E8.toInt())
        findViewById<TabBarView>(R.id.tabBarView).setItemViewProvider(itemViewProvider)
        findViewById<TabBarView>(R.id.tabBarView).setOnItemClickListener(TabSelectListener())
        findViewById<TabBarView>(R.id.tabBarView).post {
            val tabBarView = findViewById<TabBarView>(R.id.tabBarView)
            TabUtils.setTabBarHeight(tabBarView.height)
        }
    }

    /**
     * The callback ignores events after destroy; AUTH_CREATED calls onLoginSucceeded, AUTH_CLEARED
     * returns to tab 0, and every other status is ignored.
     */
    private fun initAuthMonitor() {
        if (!ServiceManager.getService(SessionServiceProtocol::class.java).isUserLoggedIn()) {
            switchToDefaultTab()
        }

        authMonitor = CoreContext.createAuthMonitor()
        authMonitor.setCallback(object : AuthMonitor.AuthCallback {
            override fun onAuthChanged(event: AuthEvent?) {
                if (alreadyDestroyed()) return

                if (event != null) {
                    when (event.status) {
                        AuthStatus.Type.AUTH_CREATED -> {
                            this@MainActivity.onLoginSucceeded()
                        }
                        AuthStatus.Type.AUTH_CLEARED -> {
                            this@MainActivity.switchToDefaultTab()
                        }
                        else -> {
                        }
                    }
                }
            }
        })
    }

    /**
     * 检测新内测版本
     * 请求后台接口获取最新的hostApk版本信息，并显示
     */
    private fun checkAppVersion() {
        // The app version string is sent as the app id. A non-empty user account fills the areaid
        // parameter; otherwise its default "0" is used.
        val appId = AppInfoUtils.getAppVersion(context).toString()

        val sessionService = ServiceManager.getService(SessionServiceProtocol::class.java)
        val curUserId = sessionService.userAccount()
        if (!TextUtils.isEmpty(curUserId)) {
            queryAppVersion(appId, curUserId)
        } else {
            queryAppVersion(appId)
        }
    }

    /**
     * 请求后台接口获取最新的hostApk版本信息
     */
    private fun queryAppVersion(appId: String, areaid: String = "0",
                                dtsystemno: String = AppVersionConfig.getDtSystemNo(), linit_flag: String = "0") {
        // Runs asynchronously. A null body or null data counts as a failed service result.
        // Otherwise the response is kept in versionInfo, which onRequestPermissionsResult reads
        // later. The dialog is queued only when the local update flag equals the server's
        // update_flag, e.g. both equal gives an exposure report plus the dialog, and unequal gives
        // only the success report.
        val call = CoreContext.create(CoreConfig.ServerDomain.APP_VERSIONCHECK)
                .service(AppVersionInfoService::class.java).query(appId, areaid, dtsystemno, linit_flag)
        call.enqueue(object : Callback<ResponseAppVersionInfo> {
            override fun onResponse(call: Call<ResponseAppVersionInfo>, response: Response<ResponseAppVersionInfo>) {
                val newVersionInfo = response.body()

                if (null == newVersionInfo || newVersionInfo.data == null) {
                    logger.error("load app version info error ")
                    LaunchReporter.reportServiceResult("AppVersionInfoService", false)
                    return
                }

                versionInfo = newVersionInfo

                logger.info("newVersionInfo" + Gson().toJson(versionInfo))

                if (null != versionInfo.data) {
                    val flag = AppVersionConfig.getUpdateFlag()
                    if (flag == versionInfo.data?.update_flag) {
                        EventReporter.report(UserEventIds.appVersionUpdate.dailog_exposure, null)
                        showUpdateDialog(versionInfo)
                    }
                }

                LaunchReporter.reportServiceResult("AppVersionInfoService", true)
            }

            override fun onFailure(call: Call<ResponseAppVersionInfo>, throwable: Throwable) {
                logger.error("detail version info onFailure  >> failure ")
                LaunchReporter.reportServiceResult("AppVersionInfoService", false)
            }
        })
    }

    /**
     * 显示版本升级对话框
     * @param d 对话框显示的版本信息
     */
    fun showUpdateDialog(d: ResponseAppVersionInfo) {
        // The dialog is built only when DialogQueue reaches this provider, which may be after the
        // activity is gone; createUpdateDialog then returns null.
        val deferredDialog = object : DialogProvider() {
            override fun createDialog(): Dialog? {
                return createUpdateDialog(d)
            }
        }

        DialogQueue.getInstance().enqueue(deferredDialog)
    }

    private fun createUpdateDialog(d: ResponseAppVersionInfo): Dialog? {
        if (alreadyDestroyed()) {
            return null
        }

        val updateDialog = CommonDialog.NotifyDialog(context)

        // A missing data or force_update counts as 0, so only a positive value forces the update:
        // e.g. 1 clears the negative text, blocks back-key cancel and keeps the dialog open after
        // the positive tap.
        val forceUpdate = (d.data?.force_update ?: 0) > 0

        updateDialog.setLayoutId(R.layout.dialog_notify_alert)

        updateDialog.setPositiveText(ResourceUtils.getString(R.string.main_activity_2))
        updateDialog.setNegativeText(if (forceUpdate) {
            ""
        } else {
            ResourceUtils.getString(R.string.main_activity_3)
        })
        updateDialog.setContent(d.data?.desc)
        // With storage permission the download starts at once. Otherwise permission is requested
        // with code 1, and onRequestPermissionsResult finishes the job using versionInfo rather
        // than d.
        updateDialog.setPositiveListener(DialogInterface.OnClickListener { dialog, which ->
            logger.info("notify to download new version app")
            if (!forceUpdate) {
                updateDialog.dismiss()
            }
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                AppUpdater.getInstance(context).download(d.data?.url)

                EventReporter.report(UserEventIds.appVersionUpdate.update_click, null)
            } else {
                ActivityCompat.requestPermissions(this@MainActivity,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        1)
            }
        })
        // For a forced update, cancelling finishes the activity and ends the process.
        updateDialog.setNegativeListener(DialogInterface.OnClickListener { dialog, which ->
            EventReporter.report(UserEventIds.appVersionUpdate.cancel_click, null)

            updateDialog.dismiss()

            //强制升级，退出应用
            if (forceUpdate) {
                finish()
                System.exit(0)
            }
        })
        // Only optional updates can be cancelled with back; touching outside never cancels.
        updateDialog.setCancelable(!forceUpdate)
        updateDialog.setCanceledOnTouchOutside(false)
        updateDialog.show()

        return updateDialog
    }

    /**
     * Request code 1 matches the update dialog's request. Nothing happens when no URL is known or
     * grantResults is empty. A grant starts the download, and a denial exits the app only for a
     * forced update.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1 -> {
                if (versionInfo.data == null || versionInfo.data!!.url == null) {
                    return
                }

                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppUpdater.getInstance(context).download(versionInfo.data!!.url)
                } else if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    val forceUpdate = (versionInfo.data?.force_update ?: 0) > 0
                    //强制升级，退出应用
                    if (forceUpdate) {
                        finish()
                        System.exit(0)
                    }
                }
            }
        }
    }

    /**
     * checkCondition holds off while the fragment manager has saved its state or the presenter is
     * not yet built; run passes the optional deep-link uri to the target fragment.
     */
    private fun createSwitchTabAction(tabIndex: Int, uri: Uri? = null): ConditionalAction {
        return object : ConditionalAction {
            override fun checkCondition(): Boolean {
                val result = !supportFragmentManager.isStateSaved && this@MainActivity::fragmentSwitchPresenter.isInitialized
                LogUtils.info("MainActivityTab", "[SwitchTabAction] [checkCondition] result=" + result)
                return result
            }

            override fun run() {
                LogUtils.info("MainActivityTab", "[SwitchTabAction] [run] tabIdx=" + tabIndex + ", uri=" + uri)
                fragmentSwitchPresenter.switchTo(tabIndex, uri)
            }
        }
    }

    /**
     * A pending intent stored under KEY_PENDING_INTENT replaces the outer one. If the final intent
     * resolves to another activity or to none, its data string goes to AppRouter, delayed 1000 ms
     * when needWaitXingeInit is true and 0 ms otherwise. If it resolves to MainActivity, its path
     * picks a tab: e.g. "/mine_page" gives the user center tab's index and a switch carrying the
     * uri. "/match_page" and "/live_page" both pick the live tab, and unknown paths do nothing.
     */
    private fun handleIntent(needWaitXingeInit: Boolean, intent: Intent?) {
        var finalIntent = intent
        if (intent != null) {
            val pendingIntent = intent.getParcelableExtra<Intent>(KEY_PENDING_INTENT)
            if (pendingIntent != null) {
                finalIntent = pendingIntent
            }
        }

        if (finalIntent != null) {
            val resolveInfo = finalIntent.resolveActivity(packageManager)
            if (null == resolveInfo || resolveInfo.className != MainActivity::class.java.name) {
                val targetIntent: Intent = finalIntent
                // A null data string is passed to the router as "".
                Handler().postDelayed(Runnable { AppRouter.getInstance().open(this@MainActivity, targetIntent.dataString ?: "") }, (if (needWaitXingeInit) 1000 else 0).toLong())
            } else {
                val data = finalIntent.data
                if (null != data) {
                    val path = data.path
                    if (path != null && path.isNotEmpty()) {
                        val targetTabIndex = when (path) {
                            "/match_page" -> indexOfTab(TabDataMaker.liveFragmentClass)
                            "/news_page" -> indexOfTab(TabDataMaker.wikiFragmentClass)
                            "/mine_page" -> indexOfTab(TabDataMaker.userCenterFragmentClass)
                            "/game_page" -> indexOfTab(TabDataMaker.gameStoreFragmentClass)
                            "/live_page" -> indexOfTab(TabDataMaker.liveFragmentClass)
                            else -> null
                        }

                        if (targetTabIndex != null) {
                            SchemeTracker.onSchemeOpened(this, data.toString())
                            actionDispatcher.register(ACTION_SWITCH_TAB, createSwitchTabAction(targetTabIndex, data))
                            actionDispatcher.execute(ACTION_SWITCH_TAB)
                        }
                    }
                }
            }
        }
    }

    /**
     * An empty list is ignored. Bar items are always refreshed with tab 0 selected. A tab update
     * stops there, leaving tabList and fragments as they were. A full config rebuilds fragment
     * classes and per-position args: e.g. tabs A (with bundle), B (no bundle), C (with bundle)
     * give args for keys 0 and 2 only.
     */
    private fun setTabList(tabItemList: List<TabItem>, isTabUpdate: Boolean) {
        //设置底部tab
        if (CollectionUtils.isEmpty(tabItemList)) return

        updateTabItems(tabItemList, 0)

        if (isTabUpdate) {
            return
        }

        tabList.clear()
        tabList.addAll(tabItemList)

        val fragmentClasses = ArrayList<KClass<out Fragment>>()
        val fragmentArgs = mutableMapOf<Int, Bundle>()
        var i = 0
        for (tabItem in tabList) {
            val args = tabItem.bundle
            if (args != null) {
                fragmentArgs[i] = args
            }
            fragmentClasses.add(tabItem.fragmentClass)
            i++
        }

        // The first config builds the presenter and restores any saved fragment state; later
        // configs replace its fragments and select index 0.
        if (!::fragmentSwitchPresenter.isInitialized) {

            fragmentSwitchPresenter = FragmentSwitchPresenter(this, "MainActivity", R.id.fragmentContainer,
                    supportFragmentManager, fragmentClasses, fragmentArgs)
            LogUtils.info("MainActivityTab", "[onCreate] activity=" + this + ", fragmentSwitchPresenter=" + fragmentSwitchPresenter
                    + ", savedInstanceState=" + savedInstanceState)
            fragmentSwitchPresenter.restoreState(savedInstanceState)
        } else {
            fragmentSwitchPresenter.updateFragments(fragmentClasses, fragmentArgs, 0)
        }
    }

    /**
     * Retries a switch whose condition failed earlier, e.g. one requested while state was saved or
     * before the presenter existed.
     */
    override fun onPostResume() {
        super.onPostResume()

        actionDispatcher.execute(ACTION_SWITCH_TAB)
    }

    /**
     * 更新tab信息
     * @param tabItemList tab列表
     * @param tabIndex 当前展示tab下标
     */
    private fun updateTabItems(tabItemList: List<TabItem>, tabIndex: Int) {
        val barItems = ArrayList<TabBarView.Item>()
        for (item in tabItemList) {
            // Every TabItem must carry a tabView; a null one throws here.
            barItems.add(item.tabView!!)
        }

        findViewById<TabBarView>(R.id.tabBarView).setItems(barItems)
        findViewById<TabBarView>(R.id.tabBarView).setSelection(
                if (tabIndex < 0 || tabIndex >= barItems.size)
                    0
                else
                    tabIndex)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // false: intents arriving at a running activity are routed without delay.
        handleIntent(false, intent)
    }

    /**
     * The presenter saves its state before super only if it was ever created.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (::fragmentSwitchPresenter.isInitialized) {
            fragmentSwitchPresenter.saveState(outState)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * operate the main activity layout
     * @param hideMask true hides the tab bar mask, false shows it
     */
    @TopicSubscribe(topic = "main_tab_operator")
    fun operatorTabLayout(hideMask: Boolean) {
        val tabBar = findViewById<View>(R.id.tabBarView)
        val height = contentView.height

        if (tabBarMask == null) {
            tabBarMask = MaskHelper(height, tabBar)
        }

        MainThread.getHandler().post { if (hideMask) tabBarMask!!.hide(height) else tabBarMask!!.show(height) }
    }

    /**
     * Finishes the activity on any broadcast it gets; the filter registered in onCreateActivity
     * limits that to the logout action.
     */
    class LogoutReceiver(activity: MainActivity) : BroadcastReceiver() {
        private val activity: Activity = activity

        override fun onReceive(context: Context?, intent: Intent?) {
            LogUtils.info("MainActivity", "action: " + intent?.action)
            activity.finish()
        }
    }

    /**
     * Undoes what onCreateActivity registered; authMonitor is always set there by initAuthMonitor.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutReceiver)
        TopicBus.getInstance().unregister(this)
        authMonitor.release()
        val messageBoxProtocol = ServiceManager.getService(MessageBoxProtocol::class.java)
        messageBoxProtocol?.destory(context)
        ContextLeakUtils.release(context)
        super.onDestroy()
        if (redPointHelper != null) {
            redPointHelper!!.release()
        }
    }

    /**
     * Only state 2 hides the lower stub mask; other states change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StateEvent) {
        if (event.state == 2) {
            if (stubDownMask != null) {
                stubDownMask!!.visibility = View.GONE
            }
        }
    }

    /**
     * selectedIndex holds the index last passed to onUnselected. onSelected uses it to move the
     * bar back when a login-gated tab is refused.
     */
    inner class TabSelectListener : TabBarView.OnItemClickListener {
        private var selectedIndex: Int? = null

        /**
         * Forwards a repeat tap to the fragment tagged with the index as a string, only if that
         * fragment implements the listener.
         */
        override fun onReselected(i: Int, item: TabBarView.Item?) {
            val fragment = supportFragmentManager.findFragmentByTag("" + i)
            if (fragment is TabBarView.OnItemClickListener) {
                fragment.onReselected(i, item)
            }
        }

        override fun onUnselected(i: Int, item: TabBarView.Item?) {
            selectedIndex = i
        }

        /**
         * The "Live", "Me" and "Game" titles need a login. When logged out, the tab bar is put
         * back on selectedIndex, and the fragment switches to i later, only if the login callback
         * reports success and selectedIndex was set. For every other case the switch runs now, and
         * the event id reported depends on the tab's fragment class.
         */
        override fun onSelected(i: Int, item: TabBarView.Item?) {
            if (redPointHelper != null) {
                redPointHelper!!.onTabSelected(item)
            }

            // 更新底部tab'游戏'小提示的状态
            if (gameTabsRedPointHelper != null) {
                gameTabsRedPointHelper.onTabSelected(item)
            }

            if (item!!.title == "Live" || item.title == "Me" || item.title == "Game") {
                if (!ServiceManager.getService(SessionServiceProtocol::class.java)!!.isUserLoggedIn()) {
                    ServiceManager.getService(LoginServiceProtocol::class.java).askToForceLogin(this@MainActivity,
                            object : AskLoginCallback {
                                override fun onLoginResult(isLogined: Boolean) {
                                    LogUtils.info("MainActivityTab", "[onSelected] [loginCallback] isLogined=" + isLogined
                                            + ", alreadyDestroyed=" + alreadyDestroyed()
                                            + ", activity=" + this@MainActivity)
                                    if (alreadyDestroyed()) return

                                    if (isLogined && selectedIndex != null) {
                                        actionDispatcher.register(ACTION_SWITCH_TAB, createSwitchTabAction(i))
                                        actionDispatcher.execute(ACTION_SWITCH_TAB)
                                    }
                                }
                            })

                    if (selectedIndex != null) {
                        findViewById<TabBarView>(R.id.tabBarView).setSelection(selectedIndex as Int)
                    }
                    return
                }
            }

            actionDispatcher.register(ACTION_SWITCH_TAB, createSwitchTabAction(i))
            actionDispatcher.execute(ACTION_SWITCH_TAB)

            // Each known tab class reports its own fixed event id; any other class reports
            // nothing.
            val klass = tabList[i].fragmentClass
            if (klass == TabDataMaker.wikiFragmentClass) {
                ServiceManager.getService(ReportServiceProtocol::class.java).reportEvent(context, "01001008")
            } else if (klass == TabDataMaker.liveFragmentClass) {
                ServiceManager.getService(ReportServiceProtocol::class.java).reportEvent(context, "03002001")
            } else if (klass == TabDataMaker.gameStoreFragmentClass) {
                ServiceManager.getService(ReportServiceProtocol::class.java).reportEvent(context, "04001001")
            } else if (klass == TabDataMaker.userCenterFragmentClass) {
                ServiceManager.getService(ReportServiceProtocol::class.java).reportEvent(context, "05001001")
            } else if (klass == TabDataMaker.momentFragmentClass) {
                ServiceManager.getService(ReportServiceProtocol::class.java).reportEvent(context, "52001001")
            } else if (klass == TabDataMaker.gameTopicFragmentClass) {
                ServiceManager.getService(ReportServiceProtocol::class.java).reportEvent(context, "53001001")
            }
        }
    }

    /**
     * -1 both for a null class and for a class not in tabList.
     */
    private fun indexOfTab(klass: KClass<out Fragment>?): Int {
        if (klass == null) {
            return -1
        }
        return tabList.indexOfFirst { it.fragmentClass == klass }
    }

    /**
     * When the index changes, selecting the live tab begins the timed event and leaving it ends
     * that event: e.g. last 0, new live index begins it, and last live index, new 0 ends it. The
     * shared isOnMainTab flag becomes true only while the live tab is selected.
     */
    override fun selectTab(index: Int) {
        findViewById<TabBarView>(R.id.tabBarView).setSelection(index)
        if (lastSelectedTab == null || lastSelectedTab != index) {
            if (index == indexOfTab(TabDataMaker.liveFragmentClass)) {
                // 选中前状态
                ServiceManager.getService(ReportServiceProtocol::class.java).reportEventBegin(AppContextHolder.getContext(), "03002002", immediate = true)
            } else if (lastSelectedTab != null && lastSelectedTab == indexOfTab(TabDataMaker.liveFragmentClass)) {
                // 选择后状态
                ServiceManager.getService(ReportServiceProtocol::class.java).reportEventEnd(AppContextHolder.getContext(), "03002002", immediate = true)
            }
        }
        isOnMainTab = index == indexOfTab(TabDataMaker.liveFragmentClass)
        lastSelectedTab = index
    }

    @Keep
    class WeGameMessage {
        var from_msg: Int = 0
        var game_id: Int = 0
        var url: String? = null
    }

    @Keep
    class WeGameAppPushMessage {
        var jump_data: String? = null
        var jump_type: Int = 0
        var scheme: String? = null
    }

    /**
     * isOnMainTab lives here, so it is shared by all instances and read through isMainTabSelected.
     */
    companion object {
        private val logger = LogUtils.Logger("MainActivity", "BannerViewController")

        private var isOnMainTab: Boolean = false

        private val KEY_PENDING_INTENT = "pending_intent"
        private val ACTION_SWITCH_TAB = "SwitchTabAction"

        /**
         * Returns null for a missing result, empty or unparsable content, or an unknown jump_type.
         * A non-empty scheme is returned as is. Otherwise jump_type builds a URL from the
         * app_page_scheme resource: 1 to 4 give wg_homepage paths that handleIntent maps to tabs.
         * 6 with jump_data {"game_id":12} gives "<scheme>://game_detail?gameId=12", and 7
         * URL-encodes the message url as a query value. A null appMsg yields gameId 0 or an empty
         * url.
         */
        fun resolvePushScheme(context: Context, messageClicked: XGPushClickedResult?): String? {
            var schemeUrl: String? = null
            if (messageClicked != null) {
                var content: String? = messageClicked.customContent
                if (content != null) {
                    if (content == "")
                        content = null
                    if (content != null) {
                        var baseDo: WeGameAppPushMessage? = null
                        try {
                            baseDo = Gson().fromJson(content, WeGameAppPushMessage::class.java)
                        } catch (e: Exception) {
                        }

                        if (null != baseDo) {
                            if (!TextUtils.isEmpty(baseDo.scheme)) {
                                schemeUrl = baseDo.scheme
                            } else {
                                var appMsg: WeGameMessage? = null
                                try {
                                    appMsg = Gson().fromJson(baseDo.jump_data, WeGameMessage::class.java)
                                } catch (e: Exception) {
                                }

                                when (baseDo.jump_type) {
                                    //news_page
                                    1 -> schemeUrl = context.resources.getString(R.string.app_page_scheme) + "://wg_homepage" + "/news_page"

                                    5 -> schemeUrl = context.resources.getString(R.string.app_page_scheme) + "://msgbox"
                                    6 -> {
                                        val gameId = appMsg?.game_id ?: 0

                                        schemeUrl = context.resources.getString(R.string.app_page_scheme) + "://game_detail?gameId=" + gameId
                                    }

                                    7 -> {
                                        val url = appMsg?.url ?: ""

                                        val encodeStr = URLEncoder.encode(url, "UTF-8")
                                        schemeUrl = context.resources.getString(R.string.app_page_scheme) + "://web?url=" + encodeStr

                                    }
                                    //live_page
                                    2 -> schemeUrl = context.resources.getString(R.string.app_page_scheme) + "://wg_homepage" + "/live_page"

                                    //game_page
                                    3 -> schemeUrl = context.resources.getString(R.string.app_page_scheme) + "://wg_homepage" + "/game_page"

                                    //mine_page
                                    4 -> schemeUrl = context.resources.getString(R.string.app_page_scheme) + "://wg_homepage" + "/mine_page"
                                }
                            }
                        }
                    }
                }
            }

            return schemeUrl
        }

        /**
         * Wraps the string in a VIEW intent; any exception while parsing gives null.
         */
        private fun parseIntentUri(schemeUrl: String): Intent? {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(schemeUrl)
                return intent
            } catch (e: Exception) {
                return null
            }

        }

        /**
         * Reflects the last selectTab call on any instance.
         */
        fun isMainTabSelected(): Boolean {
            return isOnMainTab
        }

        /**
         * CLEAR_TOP removes activities stacked above an existing MainActivity. The pending
         * intent's extras and data are copied so handleIntent sees them directly.
         */
        fun launch(context: Context, pendingIntent: Intent?) {
            val intent = Intent(context, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            if (null != pendingIntent) {
                intent.putExtras(pendingIntent)
                intent.data = pendingIntent.data
            }

            context.startActivity(intent)
        }

        /**
         * Adds the parsed VIEW intent under KEY_PENDING_INTENT, which handleIntent then prefers
         * over the outer intent. A null logicIntent is returned unchanged, and an unparsable
         * string adds nothing.
         */
        fun attachPendingIntent(logicIntent: Intent?, pendingIntent: String): Intent? {
            if (null != logicIntent) {
                val intent = parseIntentUri(pendingIntent)
                if (intent != null)
                    logicIntent.putExtra(KEY_PENDING_INTENT, intent)
            }

            return logicIntent
        }
    }
}
