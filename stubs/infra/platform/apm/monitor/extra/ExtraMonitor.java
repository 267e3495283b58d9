// Stand-in for the APM SDK's extra monitor (not the real SDK): logs low-memory and trim-memory signals of the app.
package infra.platform.apm.monitor.extra;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.util.Log;

/**
 * Extra monitoring beyond the app state: here the memory signals of the Application, logged.
 * Starting it again for the same Application does nothing.
 */
public final class ExtraMonitor {
    private static final String TAG = "ExtraMonitor";
    private static final ExtraMonitor INSTANCE = new ExtraMonitor();
    private Application application;

    private final ComponentCallbacks2 memoryCallbacks = new ComponentCallbacks2() {
        @Override
        public void onTrimMemory(int level) {
            Log.w(TAG, "onTrimMemory level=" + level);
        }

        @Override
        public void onLowMemory() {
            Log.w(TAG, "onLowMemory");
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }
    };

    private ExtraMonitor() {
    }

    public static ExtraMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Application app) {
        if (application == app) {
            return;
        }
        if (application != null) {
            application.unregisterComponentCallbacks(memoryCallbacks);
        }
        application = app;
        app.registerComponentCallbacks(memoryCallbacks);
        Log.i(TAG, "started");
    }
}
