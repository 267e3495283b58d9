/*
 * Builds in code a translucent black layer (alpha 0x99 of 0xFF) with a centered white replay
 * label; clicking the label calls onReplay.
 */
package com.tencent.wegame.moment.fmmoment.shortvideo.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.fire.gamer.R

/** Overlay shown when a short video has played to its end: a replay button ([onReplay]). */
class WGShortVideoCompleteView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /** Called when the user taps replay. */
    var onReplay: (() -> Unit)? = null

    init {
        setBackgroundColor(0x99000000.toInt())
        addView(TextView(context).apply {
            setTextColor(Color.WHITE)
            setText(R.string.moment_video_replay)
            // onReplay is read at tap time, so it may be set after construction; while it is null,
            // a tap does nothing.
            setOnClickListener { onReplay?.invoke() }
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
}
