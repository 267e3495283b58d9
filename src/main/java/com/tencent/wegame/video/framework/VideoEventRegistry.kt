/*
 * Process-wide relay. Player code calls the static functions, which pass the event to the one
 * registered listener, or drop it silently when none is set.
 */
package com.tencent.wegame.video.framework

import android.content.Context
import java.util.Properties

/** Where the screen showing a player hears the player's report events (one listener at a time). */
object VideoEventRegistry {

    interface TraceListener {
        fun onEvent(context: Context, eventId: String, vararg args: String)

        fun traceEvent(context: Context, eventId: String, properties: Properties)
    }

    /**
     * A plain field that each set call replaces: a new screen's listener replaces the old one, and
     * null stops delivery.
     */
    private var traceListener: TraceListener? = null

    @JvmStatic
    fun setTraceListener(listener: TraceListener?) {
        traceListener = listener
    }

    /** A player event [eventId] (e.g. "framework_video_change_voice") with its [args]. */
    @JvmStatic
    fun onEvent(context: Context, eventId: String, vararg args: String) {
        // The spread operator passes args on as the listener's own varargs.
        traceListener?.onEvent(context, eventId, *args)
    }

    @JvmStatic
    fun traceEvent(context: Context, eventId: String, properties: Properties) {
        traceListener?.traceEvent(context, eventId, properties)
    }
}
