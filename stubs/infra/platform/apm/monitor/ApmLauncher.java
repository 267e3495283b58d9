// Stand-in for the APM SDK (not the real SDK): starts app-state tracking and reports launch and foreground/background through the app's config.
package infra.platform.apm.monitor;

import android.app.Application;
import android.util.Log;

import java.util.Properties;

/**
 * Starts the APM for an app: attaches the {@link AppStateMonitor} to the Application, reports an
 * "apm_launch" event, an "apm_app_state" event on each foreground/background change, and flushes
 * the config's events when the app goes to the background.
 */
public final class ApmLauncher {
    private static final String TAG = "ApmLauncher";
    /** The listener of the last start; a new start replaces it. */
    private static AppStateMonitor.AppStateListener stateReporter;
    private final ApmOptions.ApmConfig config;

    private ApmLauncher(ApmOptions.ApmConfig config) {
        this.config = config;
    }

    public static ApmLauncher create(ApmOptions.ApmConfig config) {
        return new ApmLauncher(config);
    }

    public void start(Application application) {
        AppStateMonitor.getInstance().attach(application);
        Properties launch = new Properties();
        launch.setProperty("appId", String.valueOf(config.getAppId()));
        launch.setProperty("appKey", String.valueOf(config.getAppKey()));
        launch.setProperty("platform", String.valueOf(config.getPlatform()));
        launch.setProperty("versionCode", String.valueOf(config.getVersionCode()));
        launch.setProperty("versionName", String.valueOf(config.getVersionName()));
        config.trackEvent("apm_launch", launch);
        AppStateMonitor.getInstance().removeListener(stateReporter);
        stateReporter = fg -> {
            Properties state = new Properties();
            state.setProperty("fg", String.valueOf(fg));
            try {
                state.setProperty("userId", String.valueOf(config.getUserId()));
            } catch (RuntimeException e) {
                Log.w(TAG, "no user id: " + e);
            }
            config.trackEvent("apm_app_state", state);
            if (!fg) {
                config.flush();
            }
        };
        AppStateMonitor.getInstance().addListener(stateReporter);
        Log.i(TAG, "APM started for app " + config.getAppId());
    }
}
