/*
 * Process-wide startup delegate. onBaseContextAttached stores the base context that every later
 * getApplicationContext call returns, and onCreate then builds the app's shared infrastructure in
 * a fixed order. That order runs from version info, context holders, MMKV, route recording and
 * crash handling, then branches on the process. The main process, whose name equals the package
 * name, registers the full module list, APM, CacheHttp, red-point wiring and DNS/beacon setup.
 * Other processes register only the report and config modules and restore login from the cached
 * license. Both paths normally finish by loading a font, registering app-bundle initializers and
 * sending a launch report.
 */
package com.tencent.wegame.main;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.NetworkUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.fire.gamer.R;
import com.github.redpointtree.RedPointConfig;
import com.github.redpointtree.RedPointTreeCenter;
import com.tencent.beacon.event.UserAction;
import com.tencent.mmkv.MMKV;
import com.tencent.stat.StatService;
import com.tencent.wegame.AppModuleImpl;
import com.tencent.wegame.BaseApplicationLike;
import com.tencent.wegame.appbundle.initcialize.AppBundleInitializer;
import com.tencent.wegame.autoplay.AutoPlayManager;
import com.tencent.wegame.autoplay.log.AutoPlayLogger;
import com.tencent.wegame.comment.CommentModule;
import com.tencent.wegame.config.ConfigModule;
import com.tencent.wegame.core.AabConfig;
import com.tencent.wegame.core.AppContextHolder;
import com.tencent.wegame.core.ModuleRegistry;
import com.tencent.wegame.core.ServiceRequestBuilder;
import com.tencent.wegame.core.h5.SonicSessionClient;
import com.tencent.wegame.core.initsteps.InitStepsHelper;
import com.tencent.wegame.core.initsteps.InitStepsListener;
import com.tencent.wegame.core.report.MemoryReporter;
import com.tencent.wegame.core.report.ReportLogger;
import com.tencent.wegame.core.route.RouteRecorder;
import com.tencent.wegame.face.api.FaceServiceProtocol;
import com.tencent.wegame.font.FontUtils;
import com.tencent.wegame.framework.common.InstallReceiver;
import com.tencent.wegame.framework.common.module.ModuleFactory;
import com.tencent.wegame.framework.common.netstate.NetStateChangeReceiver;
import com.tencent.wegame.framework.common.router.AppRouter;
import com.tencent.wegame.framework.common.router.RouteObserver;
import com.tencent.wegame.framework.common.res.ResourceUtils;
import com.tencent.wegame.login.LoginModuleInterfaceImpl;
import com.tencent.wegame.motechannel.api.MoteChannelProtocol;
import com.tencent.wegame.pagereport.PageReportManager;
import com.tencent.wegame.photogallery.ImageGalleryModule;
import com.tencent.wegame.photogallery.ImageGalleryModuleImpl;
import com.tencent.wegame.publish.PublishModule;
import com.tencent.wegame.qrlogin.api.QRLoginProtocol;
import com.tencent.wegame.report.ReportModule;
import com.tencent.wegame.service.business.AccessibilityServiceProtocol;
import com.tencent.wegame.service.business.ReportServiceProtocol;
import com.tencent.wegame.service.business.WGVideoPlayerServiceProtocol;
import com.tencent.wegame.service.business.bean.FeedBaseBean;
import com.tencent.wegame.service.business.bean.TabBaseBean;
import com.tencent.wegame.settings.LoginKeys;
import com.tencent.wegame.startup.task.StartupInitializer;
import com.tencent.wegame.uploader.FileUploaderModule;
import com.tencent.wegame.utils.accessibility.AccessibilityController;
import com.tencent.wegame.visible.VisibleChangeManager;
import com.tencent.wegamex.service.business.SessionServiceProtocol;
import com.tencent.wglogin.wgauth.License;
import com.tencent.wglogin.wgauth.LicenseCache;

import infra.network.cachehttp.CacheHttp;
import infra.network.cachehttp.JsonConverter;
import infra.network.cachehttp.log.CacheLogger;
import infra.network.cachehttp.user.UserIdProvider;
import infra.platform.apm.monitor.ApmLauncher;
import infra.platform.apm.monitor.ApmOptions.ApmConfig;
import infra.platform.apm.monitor.AppStateMonitor;
import infra.platform.apm.monitor.extra.ExtraMonitor;
import infra.platform.crash.CrashInitializer;
import infra.platform.diagnostics.logging.ModuleLogger;
import infra.platform.foundation.env.AppVersionConfig;
import infra.platform.foundation.log.LogUtil;
import infra.platform.foundation.util.AppInfoUtils;
import infra.platform.foundation.util.ParseUtils;
import infra.platform.foundation.util.ProcessUtils;
import infra.platform.service.manager.ServiceManager;
import infra.platform.service.module.ServiceModule;
import infra.platform.web.sonic.SonicConfig;
import infra.platform.web.sonic.SonicEngineHolder;
import rx_activity_result2.RxActivityResult;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class CoreApplicationLike extends BaseApplicationLike implements AppStateMonitor.AppStateListener {
    private static final String TAG = "CoreApplicationLike";
    /**
     * Base context captured in onBaseContextAttached and returned by both getApplicationContext
     * and getAppContext; it is null until that callback has run.
     */
    private static Context mContext;
    /**
     * Wall-clock millis recorded only at the start of the main-process branch of onCreate; stays 0
     * in every other process.
     */
    public static long appStartTime;

    public CoreApplicationLike(Application application,
                               int tinkerFlags,
                               boolean tinkerLoadVerifyFlag,
                               long applicationStartElapsedTime,
                               long applicationStartMillisTime,
                               Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * Default is an empty list of React Native package class names; onCreate passes the result to
     * the FrameworkRNModule constructor, and CoreRNApplicationLike overrides it with real names.
     */
    protected List<String> getRNPackages() {
        return Collections.emptyList();
    }

    /**
     * 按类名创建模块，创建失败时不加入列表
     */
    private void addToModuleArray(ArrayList<ServiceModule> services,
                                  String className,
                                  Class[] argTypes,
                                  Object[] args) {
        // argTypes and args must line up position by position with a constructor of className, as
        // in the CloudPlayerModuleImpl entry, which pairs boolean.class with false.
        ServiceModule serviceModule = ModuleFactory.create(className, argTypes, args);
        if (serviceModule != null) {
            services.add(serviceModule);
        }
    }

    /**
     * Returns the stored base context rather than the Application object, so any call made before
     * onBaseContextAttached gets null.
     */
    public Context getApplicationContext() {
        return mContext;
    }

    public static Context getAppContext() {
        return mContext;
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        LogUtil.i(TAG, "onBaseContextAttached");
        // Stored after super so the parent finishes its own attach work first; from here on, every
        // helper that calls getApplicationContext sees this context.
        mContext = base;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Undoes the registrations made in onCreate: the app-state listener, the network receiver
        // and the video player service.
        AppStateMonitor.getInstance().removeListener(this);
        NetStateChangeReceiver.unregister(getApplicationContext());
        ServiceManager.get(WGVideoPlayerServiceProtocol.class).release();
    }

    @Override
    public void onCreate() {
        // Runs before super.onCreate, so AppVersionConfig already holds these fields when the
        // parent's onCreate executes.
        initPackageConfig();
        super.onCreate();
        LogUtil.i(TAG, "onCreate");
        AppContextHolder.init(getApplication());
        PageReportManager.INSTANCE.register(getApplication());
        ResourceUtils.init(AppContextHolder.getContext());
        // MMKV.initialize must run before any MMKV instance is used, such as the defaultMMKV read
        // in the auto-play provider; its return value, the storage root, is only logged.
        Log.d(TAG, "rootDir:" + MMKV.initialize(getApplicationContext()) + ", getApplication" + getApplication());

        VisibleChangeManager.setVisibleChangeListenerClazz(InitStepsListener.class);

        // Every URI routed through AppRouter is passed to RouteRecorder.
        AppRouter.getInstance().addObserver(new RouteObserver() {
            @Override
            public void onRoute(Context context, String uri) {
                RouteRecorder.record(uri);
            }
        });

        StartupInitializer.init(getApplicationContext());
        CrashInitializer.init(getApplication());
        String processName = ProcessUtils.getProcessName(getApplicationContext());
        // Example: in a process named "<package>:game_link" the names differ, so isMainProcess is
        // false and the else branch runs.
        boolean isMainProcess = processName.equals(getApplicationContext().getPackageName());
        //register net receiver
        NetStateChangeReceiver.register(mContext);
        //register install receiver
        InstallReceiver.register(mContext);
        Utils.init(getApplication());
        // 主进程
        if (isMainProcess) {
            appStartTime = System.currentTimeMillis();
            // Besides the DNS resolver, initHttpDns also initializes beacon reporting, using the
            // same app key.
            initHttpDns();
            // The readiness check keeps the Sonic engine from being initialized a second time if
            // it already exists.
            if (!SonicEngineHolder.isReady()) {
                Log.d(TAG, "init SonicEngine .");
                SonicEngineHolder.init(new SonicSessionClient(mContext), new SonicConfig.Builder().build());
            }
            // Double-brace initialization: inside the block, this is the list itself, so
            // addToModuleArray appends to it. Modules built with new must exist at compile time,
            // while the name-based ones are simply left out when ModuleFactory cannot create them.
            ModuleRegistry.initModules(getApplicationContext(), new ArrayList<ServiceModule>() {{
                add(new ReportModule());
                add(new FileUploaderModule());
                add(new LoginModuleInterfaceImpl());
                add(new AppModuleImpl());
                add(new ImageGalleryModuleImpl());
                add(new ConfigModule());
                add(new PublishModule());
                add(new ImageGalleryModule());
                add(new CommentModule());
                addToModuleArray(this, "com.tencent.wegame.gametopic.GameTopicModule", new Class[0], new Object[0]);
                addToModuleArray(this, "com.tencent.wegame.messagebox.MessageBoxModule", new Class[0], new Object[0]);
                addToModuleArray(this, "com.tencent.wegame.search.SearchModuleInterfaceImpl", new Class[0], new Object[0]);
                addToModuleArray(this, "com.tencent.wegame.moment.MomentModuleImpl", new Class[0], new Object[0]);
                addToModuleArray(this, "com.tencent.wegame.main.feeds.MainFeedsModule", new Class[0], new Object[0]);
                addToModuleArray(this, "com.tencent.wegame.gamestore.service.GameStoreModule", new Class[0], new Object[0]);
                addToModuleArray(this, "com.tencent.wegame.http3.Http3Module", new Class[0], new Object[0]);

                addToModuleArray(this, "com.tencent.wegame.livestream.LiveStreamModule", new Class[0], new Object[0]);
                addToModuleArray(this, "com.tencent.wegame.player.WGVideoPlayerModule", new Class[0], new Object[0]);
                addToModuleArray(this, "com.tencent.wegame.tvkplayer.GhTvkPlayerModule", new Class[0], new Object[0]);
                addToModuleArray(this, "com.tencent.wegame.tcloudplayer.GhTCloudPlayerModule", new Class[0], new Object[0]);
                addToModuleArray(this, "com.tencent.wegame.youtubeplayer.GhYoutubePlayerModule", new Class[0], new Object[0]);
                // The only name-based module here whose constructor takes an argument, a boolean
                // set to false.
                addToModuleArray(this, "com.tencent.wegame.cloudplayer.service.CloudPlayerModuleImpl", new Class[]{boolean.class}, new Object[]{false});

                addToModuleArray(this, "com.tencent.motegame.channel.protocol.MoteChannelModule", new Class[0], new Object[0]);

                addToModuleArray(this, "com.tencent.wegame.face.FaceServiceModule", new Class[0], new Object[0]);
                addToModuleArray(this, "com.tencent.wegame.barcode.QRLoginModule", new Class[0], new Object[0]);

                addToModuleArray(this, "com.tencent.wegame.individual.IndividualModule", new Class[0], new Object[0]);

                // just for rn
                addToModuleArray(this, "com.tencent.framework_rn.FrameworkRNModule", new Class[]{Context.class, List.class}, new Object[]{getApplication(), getRNPackages()});
                addToModuleArray(this, "com.tencent.module_download.DownloadModule", new Class[]{}, new Object[]{});
                addToModuleArray(this, "com.tencent.service.WGLauncherModule", new Class[]{}, new Object[]{});
            }});

            // Registers the implementation class, not an instance, for the accessibility protocol.
            ServiceManager.getDefault().register(AccessibilityServiceProtocol.class, AccessibilityController.class);

            ServiceRequestBuilder.getTabRegistry().register(TabBaseBean.Companion.getTypeAdapter());
            ServiceRequestBuilder.getTabRegistry().register(FeedBaseBean.Companion.getTypeAdapter());
            // Start of a timing window that covers ApmLauncher.start and the optional ExtraMonitor
            // start; the elapsed millis are logged afterwards.
            long apmLaunchStartTime = System.currentTimeMillis();
            // Version values are read from the installed package on each call, the user id is
            // parsed from the session account with ParseUtils.toLong, tracked events go to
            // StatService, and flush does nothing.
            ApmLauncher.create(new ApmConfig() {
                @Override
                public int getAppId() {
                    return 20010;
                }

                @Override
                public String getAppKey() {
                    return "10001";
                }

                @Override
                public String getPlatform() {
                    return "10002";
                }

                @Override
                public int getVersionCode() {
                    return AppInfoUtils.getVersionCode(getApplicationContext());
                }

                @Override
                public String getVersionName() {
                    return AppInfoUtils.getVersionName(getApplicationContext());
                }

                @Override
                public long getUserId() {
                    return ParseUtils.toLong(ServiceManager.get(SessionServiceProtocol.class).userAccount());
                }

                @Override
                public void trackEvent(String eventId, Properties properties) {
                    StatService.trackCustomKVEvent(getApplicationContext(), eventId, properties);
                }

                @Override
                public void flush() {

                }
            }).start(getApplication());

            // The extra monitor starts only when the loaded service config enables APM.
            if (ServiceRequestBuilder.getConfig().apmEnabled) {
                ExtraMonitor.getInstance().start(getApplication());
            }
            Log.i("<APM>", "apm_launch_spend_time:" + (System.currentTimeMillis() - apmLaunchStartTime));

            // The listener is added only in the main process, so onAppStateChanged reports only
            // there.
            AppStateMonitor.getInstance().addListener(this);
            // The face service is optional; initialization is skipped when it is not registered.
            FaceServiceProtocol faceServiceProtocol = ServiceManager.get(FaceServiceProtocol.class);
            if (faceServiceProtocol != null) {
                faceServiceProtocol.init(getApplicationContext());
            }

            RxActivityResult.register(getApplication());
            StartupInitializer.init(getApplicationContext());
            // The CacheHttp providers set here look up SessionServiceProtocol lazily on each call,
            // so the session service only needs to exist by the time a request runs.
            initCacheHttp();

            initRedPointConfig();

            initTransplantModule();
        } else {
            // Secondary processes get only the report and config modules; ReportModule is
            // registered in both branches.
            ModuleRegistry.initLiteModules(getApplicationContext(), new ArrayList<ServiceModule>() {{
                add(new ReportModule());
                add(new ConfigModule());
            }});
            // The cache is non-null only when a user id was stored (see loadLicenseCache).
            License cache = loadLicenseCache();
            if (cache != null) {
                if (cache.getAuthType() == null) {
                    LogUtil.e(TAG, "getAuthType cache.getAuthType() is null");
                }
                // A missing auth type is logged above and passed on as -1 instead of a code, so
                // the restore still proceeds with the user id and token.
                InitStepsHelper.instance.restoreAuth(getApplicationContext(), cache.getUserId(), cache.getToken(), cache.getAuthType() != null ? cache.getAuthType().getCode() : -1);
            }

            try {
                // Processes whose name contains "game_link" also initialize the mote channel.
                if (processName.contains("game_link")) {
                    ModuleLogger.info(TAG, "GameLinkProxy InitEx");

                    MoteChannelProtocol moteChannelProtocol = ServiceManager.get(MoteChannelProtocol.class);
                    if (moteChannelProtocol == null) {
                        // This return leaves onCreate entirely, so initFont,
                        // registerAabInitializer and the launch report do not run in that process.
                        return;
                    }
                    moteChannelProtocol.gameLinkInitEx(getApplicationContext(), 0, "");
                }
            } catch (Exception e) {
                // Errors from game-link setup are logged, and onCreate continues with the common
                // tail below.
                ModuleLogger.error(e);
            }
        }
        // Common tail reached by both branches, unless the game_link early return above was taken.
        initFont();

        registerAabInitializer();
        // The lookup is not null-checked, so a ReportServiceProtocol must be registered in every
        // process that gets this far.
        ServiceManager.get(ReportServiceProtocol.class).traceEvent(getApplicationContext(), "launch_report", null);
    }

    private void registerAabInitializer() {
        Map<String, String> initializers = new HashMap<>();
        // Maps the feature name, taken from a string resource, to the class name of its
        // initializer; init then receives AabConfig.enabled.
        initializers.put(getApplicationContext().getString(R.string.feature_launcher), "com.tencent.service.initial.LaunchFeatureInitial");
        AppBundleInitializer appBundleInitializer = AppBundleInitializer.getInstance();
        appBundleInitializer.register(initializers);
        appBundleInitializer.init(getApplicationContext(), AabConfig.enabled);
    }

    private LicenseCache loadLicenseCache() {
        LicenseCache cache = new LicenseCache(getApplicationContext());
        cache.load();
        // Returns null when no user id was stored, which makes onCreate skip the auth restore.
        return cache.getUserId() != null ? cache : null;
    }

    private void initTransplantModule() {
        // Only logs; no module work is done here.
        ModuleLogger.debug(TAG, "exec initTransplantModule");
    }

    @Override

    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        try {
            // The Fresco memory cache is cleared only for RUNNING_LOW, RUNNING_CRITICAL and
            // COMPLETE; other levels, such as UI_HIDDEN, are reported without clearing.
            if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW
                    || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL
                    || level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
                Fresco.getImagePipeline().clearMemoryCaches();
            }
            // Every level is reported. For example, level 80 is sent as the string "80" under the
            // key "level".
            HashMap<String, String> memoryInfo = new HashMap<String, String>();
            memoryInfo.put("level", String.valueOf(level));
            MemoryReporter.instance.report("ApplicationOnTrimMemory", true, 0, -1, memoryInfo);
        } catch (Throwable throwable) {
            // Any failure while clearing or reporting is logged and swallowed, so trim handling
            // never throws.
            LogUtil.e(TAG, throwable.getMessage());
        }
    }

    @Override
    public void onAppStateChanged(boolean fg) {
        ReportLogger.instance.log(String.format("onAppStateChanged(fg=%s)", fg));
        // The event timer is started on entering the foreground and ended on leaving it, but only
        // while the main tab is selected; state changes on other tabs just log.
        if (MainActivity.Companion.isMainTabSelected()) {
            if (fg) {
                ServiceManager.get(ReportServiceProtocol.class).traceEventStart(getApplicationContext(), "03002002", null, true, null);
            } else {
                ServiceManager.get(ReportServiceProtocol.class).traceEventEnd(getApplicationContext(), "03002002", null, true, null);
            }
        }
    }

    private void initRedPointConfig() {
        // The lambda runs on each call, so the red-point user tag follows the current session
        // user.
        RedPointConfig.INSTANCE.setUserIDTag(() -> ServiceManager.get(SessionServiceProtocol.class).userId());
        RedPointConfig.INSTANCE.setLogWrapper(new RedPointConfig.LogWrapper() {
            @Override
            public void d(String tag, String msg) {
                LogUtil.d(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                LogUtil.e(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                LogUtil.i(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                LogUtil.w(tag, msg);
            }
        });

        // Every routed URI is forwarded to the red-point tree so it can react to page visits.
        AppRouter.getInstance().setInterceptor((context, uri) -> {
            RedPointTreeCenter.Companion.getInstance().handleRoute(uri);
        });
    }

    private void initCacheHttp() {
        // The HTTP cache lives in the "cacheData2" subdirectory of the app cache directory.
        File cacheDir = new File(getApplicationContext().getCacheDir(), "cacheData2");
        // 50 * 1024 * 1024 evaluates to 52,428,800 and is passed together with the cache
        // directory.
        CacheHttp.instance.init(getApplication(), cacheDir, 50 * 1024 * 1024, 201105);
        // JSON conversion is delegated to ServiceRequestBuilder's Gson, so any adapters configured
        // there also apply to cached data.
        CacheHttp.instance.setJsonConverter(new JsonConverter() {
            @Override
            public String toJson(Object obj) {
                return ServiceRequestBuilder.getGson().toJson(obj);
            }

            @Override
            public <T> T fromJson(String json, Type type) {
                return ServiceRequestBuilder.getGson().fromJson(json, type);
            }
        });
        LogUtil.i(TAG, "initCacheHttp cacheDir:" + cacheDir);
        CacheHttp.instance.setLogger(new CacheLogger() {
            @Override
            public void e(Throwable tr) {
                LogUtil.printStackTrace(tr);
            }

            @Override
            public void d(String tag, String content) {
                LogUtil.d(tag, content);
            }

            @Override
            public void i(String tag, String content) {
                LogUtil.i(tag, content);
            }

            @Override
            public void w(String tag, String content) {
                LogUtil.w(tag, content);
            }
        });
        // Read on each request, so the value changes when the session user changes.
        CacheHttp.instance.setUserIdProvider(new UserIdProvider() {
            @Override
            public String userId() {
                return ServiceManager.get(SessionServiceProtocol.class).userId();
            }
        });
        // Supplies an observable from the session service that CacheHttp can use to get a guest or
        // ticket session.
        CacheHttp.instance.setSessionProvider(() -> ServiceManager.get(SessionServiceProtocol.class).buildGuestOrTicketSuccessObservable());
    }

    private void initFont() {
        // The font is loaded from the app's assets in every process that reaches the common tail.
        FontUtils.loadFont(getApplicationContext(), "fonts/DIN_Regular.ttf");
    }

    private void initHttpDns() {
        // 初始化HTTPDNS
        String beaconAppkey = AppInfoUtils.getMetaData(getApplication().getBaseContext(), "appkey_beacon");
        // When the manifest meta-data is missing or empty, a fixed key is used instead, and that
        // same key goes to both beacon and the DNS resolver.
        if (TextUtils.isEmpty(beaconAppkey)) {
            beaconAppkey = "YOUR_BEACON_APP_KEY";
        }
        // initBeacon catches its own exceptions, so resolver setup below still runs if beacon
        // fails.
        initBeacon(beaconAppkey);
        try {
            com.tencent.msdk.dns.MSDKDnsResolver.getInstance().init(getApplicationContext(), beaconAppkey, false, 1000);
            // The cast fixes the argument's static type as String, which picks the String overload
            // if more than one exists.
            com.tencent.msdk.dns.MSDKDnsResolver.getInstance().setOpenId((String) null);
        } catch (Throwable e) {
            LogUtil.e(TAG, "initHttpDns failed " + e.getMessage());
        }
    }

    private void initPackageConfig() {
        // Fixed values rather than ones read from the package manager.
        AppVersionConfig.versionCode = 10103142;
        AppVersionConfig.versionName = "1.1.3";
    }

    private void initBeacon(String beaconAppkey) {
        try {
            UserAction.setAppkey(beaconAppkey);
            UserAction.initUserAction(getApplicationContext());
            UserAction.enablePagePath(false);
            LogUtil.d(TAG, "initBeacon beaconAppkey:" + beaconAppkey);
        } catch (Exception e) {
            LogUtil.e(TAG, "Init beacon failed " + e.getMessage());
        }
    }

    private void initQBar() {
        // QR scanning is optional and is skipped when no QRLoginProtocol is registered.
        QRLoginProtocol qrLoginProtocol = ServiceManager.get(QRLoginProtocol.class);
        if (qrLoginProtocol != null) {
            qrLoginProtocol.initQBar();
        }
    }

    private void initAutoPlay() {
        AutoPlayManager.instance.setLogCallback(new AutoPlayLogger.LogCallback() {
            @Override
            public void d(String tag, String msg) {
                LogUtil.d(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                LogUtil.w(tag, msg);
            }
        });
        // Off mobile data autoplay is always allowed; on mobile data the stored setting is read,
        // defaulting to true. For example, on Wi-Fi the result is true even if the saved value is
        // false.
        AutoPlayManager.instance.setAutoPlayProvider(() -> {
            if (NetworkUtils.isMobileData()) {
                return MMKV.defaultMMKV().decodeBool(LoginKeys.autoPlay.key(), true);
            }
            return true;
        });
    }
}
