/*
 * Static pass-throughs from module code to LogUtil: info and debug go to its i and d levels, and
 * error logs a throwable's full stack trace.
 */
package infra.platform.diagnostics.logging;

import infra.platform.foundation.log.LogUtil;

/**
 * Log calls of the platform modules, written through {@link LogUtil}.
 */
public final class ModuleLogger {
    private ModuleLogger() {
    }

    public static void info(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void error(Throwable tr) {
        LogUtil.printStackTrace(tr);
    }
}
