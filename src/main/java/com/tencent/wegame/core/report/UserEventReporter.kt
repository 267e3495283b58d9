/*
 * Looks up the report service on every call and passes it the application context from
 * ResourceUtils with the event id; the lookup is not cached, so a service registered later is
 * still used.
 */
package com.tencent.wegame.core.report

import com.tencent.wegame.framework.common.res.ResourceUtils
import com.tencent.wegame.service.business.ReportServiceProtocol
import infra.platform.service.manager.ServiceManager

/**
 * Reports a user event without properties through the registered [ReportServiceProtocol]
 * (nothing happens when no report service is registered).
 */
object UserEventReporter {
    @JvmStatic
    fun report(eventId: String) {
        ServiceManager.get(ReportServiceProtocol::class.java)?.reportEvent(ResourceUtils.getContext(), eventId)
    }
}
