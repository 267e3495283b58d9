/*
 * Keeps one shared start time; stop logs the milliseconds since start and clears it.
 */
package com.tencent.wegame.core.trace

import android.os.SystemClock
import infra.platform.foundation.log.LogUtil

/** Times one screen stay: [start] when it opens, [stop] logs how long it was open. */
object TraceHelper {
    private const val TAG = "TraceHelper"
    private var startedAt = 0L

    fun start() {
        startedAt = SystemClock.elapsedRealtime()
    }

    fun stop() {
        // A value of 0 means no timer is running, so stop without a start, or a second stop, logs
        // nothing.
        if (startedAt == 0L) return
        LogUtil.i(TAG, "open for ${SystemClock.elapsedRealtime() - startedAt} ms")
        startedAt = 0L
    }
}
