/*
 * Turns every reporting call into a log line. Plain events go through traceEvent, every begin or
 * start call goes to begin, and every end call goes to end. begin stamps the event id in a
 * concurrent map, and end takes that stamp out and logs the difference, so each begin pairs with
 * at most one end. Context arguments are ignored throughout.
 */
package com.tencent.wegame.report

import android.content.Context
import android.os.SystemClock
import com.tencent.wegame.service.business.ReportServiceProtocol
import infra.platform.foundation.log.LogUtil
import java.util.Properties
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's report service: writes every event to the log under the tag "Report" (event id and
 * properties). For timed events it keeps the start time per event id and logs the duration when
 * the event ends; a second start of the same id restarts its timing.
 */
class ReportService : ReportServiceProtocol {

    /** Event id -> elapsed-realtime millis of its open start. */
    private val startTimes = ConcurrentHashMap<String, Long>()

    override fun traceEvent(context: Context?, eventId: String, properties: Properties?) {
        LogUtil.i(TAG, "event=$eventId props=${format(properties)}")
    }

    override fun reportEvent(context: Context?, eventId: String) {
        traceEvent(context, eventId, null)
    }

    override fun report(context: Context?, eventId: String) {
        traceEvent(context, eventId, null)
    }

    override fun traceEventStart(
        context: Context?,
        eventId: String,
        properties: Properties?,
        immediate: Boolean,
        extraProperties: Properties?
    ) {
        // Because merge adds extraProperties second, they win over properties on equal keys.
        begin(eventId, merge(properties, extraProperties), immediate)
    }

    override fun traceEventEnd(
        context: Context?,
        eventId: String,
        properties: Properties?,
        immediate: Boolean,
        extraProperties: Properties?
    ) {
        end(eventId, merge(properties, extraProperties), immediate)
    }

    override fun traceTimeEventBegin(context: Context?, eventId: String, properties: Properties?, immediate: Boolean) {
        begin(eventId, properties, immediate)
    }

    override fun traceTimeEventEnd(context: Context?, eventId: String, properties: Properties?, immediate: Boolean) {
        end(eventId, properties, immediate)
    }

    override fun reportEventBegin(context: Context?, eventId: String, immediate: Boolean) {
        begin(eventId, null, immediate)
    }

    override fun reportEventEnd(context: Context?, eventId: String, immediate: Boolean) {
        end(eventId, null, immediate)
    }

    private fun begin(eventId: String, properties: Properties?, immediate: Boolean) {
        // This overwrites any open start for the id, so begin, begin, end reports the time since
        // the second begin.
        startTimes[eventId] = SystemClock.elapsedRealtime()
        LogUtil.i(TAG, "begin event=$eventId props=${format(properties)}${mark(immediate)}")
    }

    private fun end(eventId: String, properties: Properties?, immediate: Boolean) {
        // remove, rather than get, makes the end use up the start: a second end for the same id
        // finds nothing and takes the warning branch.
        val start = startTimes.remove(eventId)
        if (start == null) {
            LogUtil.w(TAG, "end event=$eventId props=${format(properties)}${mark(immediate)} without begin")
            return
        }
        // Elapsed realtime is monotonic and keeps counting through sleep, so clock changes do not
        // skew durations. For example, a begin at 5000 and an end at 5750 logs duration=750ms.
        val duration = SystemClock.elapsedRealtime() - start
        LogUtil.i(TAG, "end event=$eventId duration=${duration}ms props=${format(properties)}${mark(immediate)}")
    }

    /**
     * When one input is null or empty, the other is returned unchanged. Otherwise a new Properties
     * is built with properties first and extra second, so {a=1,b=2} merged with {b=3} gives
     * {a=1,b=3}.
     */
    private fun merge(properties: Properties?, extra: Properties?): Properties? {
        if (extra.isNullOrEmpty()) return properties
        if (properties.isNullOrEmpty()) return extra
        return Properties().apply {
            putAll(properties)
            putAll(extra)
        }
    }

    /** Properties in key order, so the same event always logs the same text. */
    private fun format(properties: Properties?): String {
        if (properties.isNullOrEmpty()) return "{}"
        // Each entry becomes "key=value" text and the strings are sorted, so {b=2, a=1} logs as
        // {a=1, b=2}; null also logs as {}.
        return properties.entries
            .map { "${it.key}=${it.value}" }
            .sorted()
            .joinToString(prefix = "{", postfix = "}")
    }

    /**
     * Only the log text changes for immediate events; nothing here sends them differently.
     */
    private fun mark(immediate: Boolean) = if (immediate) " immediate" else ""

    companion object {
        const val TAG = "Report"
    }
}
