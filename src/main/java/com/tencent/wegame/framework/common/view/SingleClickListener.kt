package com.tencent.wegame.framework.common.view

import android.os.SystemClock
import android.view.View

/**
 * A click listener that ignores clicks coming within [minInterval] ms of the last handled one, so
 * a double tap acts once.
 */
abstract class SingleClickListener @JvmOverloads constructor(private val minInterval: Long = 500) : View.OnClickListener {
    private var lastClickTime = 0L

    final override fun onClick(v: View?) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < minInterval) {
            return
        }
        lastClickTime = now
        onSingleClick(v)
    }

    abstract fun onSingleClick(v: View?)
}
