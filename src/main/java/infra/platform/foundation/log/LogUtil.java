/*
 * Thin static wrappers over android.util.Log, one per level. Each passes the message through
 * String.valueOf, so a null message is logged as the text null rather than reaching Log as null.
 */
package infra.platform.foundation.log;

import android.util.Log;

/**
 * The app's log: writes to android.util.Log.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void printStackTrace(Throwable tr) {
        // Every stack trace is logged at error level under this one fixed tag, whichever class
        // caught the throwable.
        Log.e("LogUtil", Log.getStackTraceString(tr));
    }
}
