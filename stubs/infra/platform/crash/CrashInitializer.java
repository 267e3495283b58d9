// Stand-in for the crash-report SDK (not the real SDK): installs an uncaught-exception handler that logs the crash, then hands it to the previous handler.
package infra.platform.crash;

import android.app.Application;
import android.util.Log;

/**
 * Crash reporting: uncaught exceptions are logged and then passed on to the handler that was in
 * place before, so the process still ends as it would without it. Installed once.
 */
public final class CrashInitializer {
    private static final String TAG = "CrashInitializer";
    private static boolean installed;

    private CrashInitializer() {
    }

    public static synchronized void init(Application application) {
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Log.e(TAG, "uncaught exception in " + thread.getName() + ": " + Log.getStackTraceString(throwable));
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}
