// Stand-in for the APM SDK (not the real SDK): tracks foreground/background from activity starts and stops.
package infra.platform.apm.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts started activities once attached to an Application: the count going 0 -> 1 tells the
 * listeners the app came to the foreground, 1 -> 0 that it went to the background.
 */
public final class AppStateMonitor {
    private static final AppStateMonitor INSTANCE = new AppStateMonitor();

    private final List<AppStateListener> listeners = new CopyOnWriteArrayList<>();
    private Application application;
    private int startedActivities;

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            if (++startedActivities == 1) {
                notifyListeners(true);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (startedActivities > 0 && --startedActivities == 0) {
                notifyListeners(false);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    private AppStateMonitor() {
    }

    public static AppStateMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Starts tracking the activities of {@code app}. Attaching to another Application restarts the
     * count and drops the listeners of the previous one.
     */
    synchronized void attach(Application app) {
        if (application == app) {
            return;
        }
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(callbacks);
            listeners.clear();
        }
        application = app;
        startedActivities = 0;
        app.registerActivityLifecycleCallbacks(callbacks);
    }

    public void addListener(AppStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AppStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners(boolean foreground) {
        for (AppStateListener listener : listeners) {
            listener.onAppStateChanged(foreground);
        }
    }

    /** Told when the app moves to the foreground (true) or the background (false). */
    public interface AppStateListener {
        void onAppStateChanged(boolean fg);
    }
}
