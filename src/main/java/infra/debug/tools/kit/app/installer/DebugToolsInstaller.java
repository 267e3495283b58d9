/*
 * Registers Application activity lifecycle callbacks that write a debug line with the activity's
 * class name when an activity is created or destroyed; all other lifecycle events are ignored.
 * install is the only entry point. It is synchronized and guarded by a static flag, so only its
 * first call registers anything.
 */
package infra.debug.tools.kit.app.installer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import infra.platform.foundation.log.LogUtil;

/**
 * Debug-build tools: once installed, every activity's creation and destruction is logged under
 * the tag "DebugTools". Only debug builds install it.
 */
public final class DebugToolsInstaller {
    private static final String TAG = "DebugTools";
    private static boolean installed;

    private DebugToolsInstaller() {
    }

    public static synchronized void install(Application application) {
        if (installed) {
            return;
        }
        // The flag is set before registering, so a second call returns at once, even with another
        // Application, and no activity is logged twice.
        installed = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogUtil.d(TAG, "created " + activity.getClass().getName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtil.d(TAG, "destroyed " + activity.getClass().getName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        LogUtil.i(TAG, "debug tools installed");
    }
}
