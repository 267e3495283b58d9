package com.tencent.wegame.service.business

import android.content.Context
import framework.core.service.provider.IProvider
import java.util.Properties

/**
 * Event reporting for the whole app. Plain events carry an id and optional properties; timed
 * events are opened by a begin/start call and closed by the matching end call with the same id,
 * which reports the time in between.
 */
interface ReportServiceProtocol : IProvider {

    /** Reports one event. */
    fun traceEvent(context: Context?, eventId: String, properties: Properties? = null)

    /** Reports one event that has no properties. */
    fun reportEvent(context: Context?, eventId: String)

    /** Same as [reportEvent]. */
    fun report(context: Context?, eventId: String)

    /**
     * Starts timing [eventId]. [immediate] asks for the event to be sent at once rather than
     * batched; [extraProperties] are added to [properties].
     */
    fun traceEventStart(
        context: Context?,
        eventId: String,
        properties: Properties? = null,
        immediate: Boolean = false,
        extraProperties: Properties? = null
    )

    /** Ends timing [eventId] and reports its duration. */
    fun traceEventEnd(
        context: Context?,
        eventId: String,
        properties: Properties? = null,
        immediate: Boolean = false,
        extraProperties: Properties? = null
    )

    /** Starts timing [eventId], like [traceEventStart]. */
    fun traceTimeEventBegin(context: Context?, eventId: String, properties: Properties?, immediate: Boolean)

    /** Ends timing [eventId], like [traceEventEnd]. */
    fun traceTimeEventEnd(context: Context?, eventId: String, properties: Properties?, immediate: Boolean)

    /** Starts timing an event that has no properties. */
    fun reportEventBegin(context: Context?, eventId: String, immediate: Boolean = false)

    /** Ends timing an event that has no properties. */
    fun reportEventEnd(context: Context?, eventId: String, immediate: Boolean = false)
}
