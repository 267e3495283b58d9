/*
 * Logs one start-up time per process. The first markMainCreated call records the elapsed realtime
 * and logs how far it is from Process.getStartElapsedRealtime, which is on the same boot-based
 * clock.
 */
package com.tencent.wegame.core

import android.os.Process
import android.os.SystemClock
import infra.platform.foundation.log.LogUtil

/**
 * Measures the app start: the first creation of the main screen in this process is logged with
 * the time since the process started.
 */
class AppStartupTracker private constructor() {

    private var mainCreatedAt = 0L

    fun markMainCreated() {
        // Zero means not yet marked, so later main screen creations in the same process log
        // nothing.
        if (mainCreatedAt != 0L) return
        mainCreatedAt = SystemClock.elapsedRealtime()
        LogUtil.i(TAG, "main screen created " + (mainCreatedAt - Process.getStartElapsedRealtime()) + " ms after process start")
    }

    companion object {
        private const val TAG = "AppStartupTracker"
        private val instance = AppStartupTracker()

        @JvmStatic
        fun getInstance(): AppStartupTracker = instance
    }
}
