/*
 * Builds a two-property set for each service outcome and passes it to ReportHelper.report, with
 * success written as the text "true" or "false".
 */
package com.tencent.wegame.core.report

import java.util.Properties

/**
 * Reports the outcome of a backend service call: event "service_result" with the service name and
 * whether the call succeeded, through the report service.
 */
object ReportManager {
    @JvmStatic
    fun report(service: String, isSuccess: Boolean) {
        ReportHelper.report("service_result", Properties().apply {
            setProperty("service", service)
            setProperty("success", isSuccess.toString())
        })
    }
}
