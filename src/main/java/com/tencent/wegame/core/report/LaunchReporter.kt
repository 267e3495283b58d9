/*
 * Builds the launch events' properties and hands them to EventReporter, which sends them only when
 * a report service is registered. Every value is sent as a string.
 */
package com.tencent.wegame.core.report

import java.util.Properties

/**
 * Reports how the app start went: the time from the application start to the main screen, and
 * whether each start-up request succeeded.
 */
object LaunchReporter {
    const val EVENT_START_TIME = "launch_start_time"
    const val EVENT_SERVICE_RESULT = "launch_service_result"

    /** [appStartTime] is the wall-clock time (ms) the application started; 0 when unknown. */
    @JvmStatic
    fun reportStartTime(appStartTime: Long) {
        // Without a known start time the cost would mean nothing, so nothing is reported.
        if (appStartTime <= 0) return
        val properties = Properties()
        // For example, a start at 1000 ms and a current time of 3500 ms give cost "2500".
        properties.setProperty("cost", (System.currentTimeMillis() - appStartTime).toString())
        EventReporter.report(EVENT_START_TIME, properties)
    }

    @JvmStatic
    fun reportServiceResult(serviceName: String, success: Boolean) {
        val properties = Properties()
        properties.setProperty("service", serviceName)
        // Success is sent as "1" or "0", unlike MemoryReporter, which sends "true" or "false".
        properties.setProperty("success", if (success) "1" else "0")
        EventReporter.report(EVENT_SERVICE_RESULT, properties)
    }
}
