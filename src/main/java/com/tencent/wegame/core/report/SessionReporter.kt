/*
 * Sends the ticket-success event through EventReporter, attaching the id of the user the session
 * service reports.
 */
package com.tencent.wegame.core.report

import com.tencent.wegamex.service.business.SessionServiceProtocol
import infra.platform.service.manager.ServiceManager
import java.util.Properties

/**
 * Reports session milestones: a valid ticket, with the user it belongs to.
 */
object SessionReporter {
    const val EVENT_TICKET_SUCCESS = "session_ticket_success"

    @JvmStatic
    fun onTicketSuccess() {
        val properties = Properties()
        // When no session service is registered, or it returns no id, the property is still set
        // (to an empty string), so the event always carries the userId key.
        val userId = ServiceManager.getService(SessionServiceProtocol::class.java)?.userId() ?: ""
        properties.setProperty("userId", userId)
        EventReporter.report(EVENT_TICKET_SUCCESS, properties)
    }
}
