/*
 * One Handler on the main Looper, created when the object is first used and shared by all callers.
 */
package com.tencent.wegame.thread

import android.os.Handler
import android.os.Looper

/**
 * The main (UI) thread's handler, for posting work onto it.
 */
object MainThread {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun getHandler(): Handler = mainHandler
}
