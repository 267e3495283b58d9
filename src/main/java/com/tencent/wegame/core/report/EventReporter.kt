/*
 * Sends one named event with optional properties through the report service, using the held
 * application context. The service is looked up on every call, so a service registered later is
 * used from then on.
 */
package com.tencent.wegame.core.report

import com.tencent.wegame.core.AppContextHolder
import com.tencent.wegame.service.business.ReportServiceProtocol
import infra.platform.service.manager.ServiceManager
import java.util.Properties

/**
 * Reports user events through the report service, with the application as context. Nothing is
 * sent when no report service is registered.
 */
object EventReporter {
    @JvmStatic
    fun report(eventId: String, properties: Properties?) {
        ServiceManager.getService(ReportServiceProtocol::class.java)
                ?.traceEvent(AppContextHolder.getContext(), eventId, properties)
    }
}
