/*
 * Singleton that forwards debug lines to a volatile, replaceable callback.
 */
package com.tencent.wegame.autoplay.log;

/**
 * Log of the auto-play feature. Lines go to the callback the app sets; without one they are
 * dropped.
 */
public final class AutoPlayLogger {
    public static final AutoPlayLogger instance = new AutoPlayLogger();

    private volatile LogCallback callback;

    /** Where auto-play log lines are written. */
    public interface LogCallback {
        void d(String tag, String msg);

        void w(String tag, String msg);
    }

    private AutoPlayLogger() {
    }

    public void setLogCallback(LogCallback callback) {
        this.callback = callback;
    }

    public void d(String tag, String msg) {
        // Read once into a local so that a callback cleared by another thread between the check
        // and the call cannot cause a null dereference.
        LogCallback current = callback;
        if (current != null) {
            current.d(tag, msg);
        }
    }
}
