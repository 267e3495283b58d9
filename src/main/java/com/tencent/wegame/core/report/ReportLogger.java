/*
 * Writes report-related messages to the app log at info level through one shared instance; the
 * private constructor makes [instance] the only object.
 */
package com.tencent.wegame.core.report;

import infra.platform.foundation.log.LogUtil;

/**
 * Log of report-related happenings (e.g. app state changes), under the tag "ReportLogger".
 */
public final class ReportLogger {
    private static final String TAG = "ReportLogger";
    public static final ReportLogger instance = new ReportLogger();

    private ReportLogger() {
    }

    public void log(String msg) {
        LogUtil.i(TAG, msg);
    }
}
