/*
 * Packs a memory event's fixed fields and its extras into Properties, then traces them through the
 * report service with the held app context, or logs them when either is missing. The single shared
 * instance keeps no state, so every call builds its own properties.
 */
package com.tencent.wegame.core.report;

import android.content.Context;

import com.tencent.wegame.core.AppContextHolder;
import com.tencent.wegame.service.business.ReportServiceProtocol;

import infra.platform.foundation.log.LogUtil;
import infra.platform.service.manager.ServiceManager;

import java.util.HashMap;
import java.util.Properties;

/**
 * Reports memory events (e.g. the system asking the app to trim memory) as report events. Without
 * a report service, or before the app context is held, the event is only logged.
 */
public final class MemoryReporter {
    private static final String TAG = "MemoryReporter";
    public static final MemoryReporter instance = new MemoryReporter();

    private MemoryReporter() {
    }

    /**
     * @param name    event id
     * @param success whether the reported operation succeeded
     * @param code    result code
     * @param value   measured value, -1 when there is none
     * @param extras  further properties, may be null
     */
    public void report(String name, boolean success, int code, int value, HashMap<String, String> extras) {
        Properties properties = new Properties();
        // The fixed fields become strings. For example, success true, code 0 and value -1 become
        // "true", "0" and "-1".
        properties.setProperty("success", String.valueOf(success));
        properties.setProperty("code", String.valueOf(code));
        properties.setProperty("value", String.valueOf(value));
        if (extras != null) {
            // Extras are added after the fixed fields, so an extra named success, code or value
            // replaces the fixed one.
            properties.putAll(extras);
        }
        ReportServiceProtocol reportService = ServiceManager.get(ReportServiceProtocol.class);
        Context context = AppContextHolder.getContext();
        // The event is sent only when both the service and the context are present; otherwise it
        // still appears in the log.
        if (reportService != null && context != null) {
            reportService.traceEvent(context, name, properties);
        } else {
            LogUtil.i(TAG, name + " " + properties);
        }
    }
}
