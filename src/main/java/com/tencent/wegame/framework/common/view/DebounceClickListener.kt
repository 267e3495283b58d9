package com.tencent.wegame.framework.common.view

import android.os.SystemClock
import android.view.View

/**
 * A click listener that passes on one click and ignores further clicks within [interval] ms, so a
 * double tap does an action once.
 */
abstract class DebounceClickListener @JvmOverloads constructor(private val interval: Long = 500L) :
        View.OnClickListener {
    private var lastClick = 0L

    final override fun onClick(v: View?) {
        val now = SystemClock.elapsedRealtime()
        if (lastClick == 0L || now - lastClick >= interval) {
            lastClick = now
            onSingleClick(v)
        }
    }

    abstract fun onSingleClick(v: View?)
}
