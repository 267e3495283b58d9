/*
 * Starts hidden; start shows the frame and its spinner, and stop hides both. The calls need no
 * pairing, because each one sets both views outright, so repeating start or stop changes nothing.
 */
package com.tencent.wegame.player.view.controlview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/** Loading overlay of the player: a centred spinner shown between [start] and [stop]. */
class WGVideoLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val progress = ProgressBar(context).also {
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    init {
        visibility = GONE
    }

    fun start() {
        visibility = VISIBLE
        progress.visibility = VISIBLE
    }

    fun stop() {
        progress.visibility = GONE
        visibility = GONE
    }
}
