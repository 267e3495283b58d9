/*
 * Two mutable static hooks with no locking. Readers must check each for null until the application
 * sets it, and setting one again replaces it for every later call.
 */
package com.tencent.wegame;

import android.content.Context;

import java.util.Properties;

/**
 * Hooks through which the framework traces events and prints logs. The application sets both
 * when it is created; they are null before that.
 */
public final class LogConfig {
    public static EventTracer tracer;
    public static LogPrinter printer;

    private LogConfig() {
    }

    /** Sends one event with its properties to the report backend. */
    public interface EventTracer {
        void trace(Context context, String eventId, Properties prop);
    }

    /** Writes log lines; args are format arguments of msg. */
    public interface LogPrinter {
        /**
         * v to e log at levels from verbose to error; printErrStackTrace logs the throwable
         * together with a formatted message.
         */
        void v(String tag, String msg, Object... args);

        void d(String tag, String msg, Object... args);

        void i(String tag, String msg, Object... args);

        void w(String tag, String msg, Object... args);

        void e(String tag, String msg, Object... args);

        void printErrStackTrace(String tag, Throwable tr, String format, Object... args);
    }
}
