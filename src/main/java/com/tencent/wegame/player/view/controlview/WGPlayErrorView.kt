/*
 * Built the same way as the network hint: a black frame with one centred white line. It carries no
 * retry control or listener of its own.
 */
package com.tencent.wegame.player.view.controlview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/** Overlay shown when a video fails to play. */
class WGPlayErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    init {
        setBackgroundColor(Color.BLACK)
        addView(TextView(context).apply {
            setTextColor(Color.WHITE)
            text = "视频加载失败，请稍后重试"
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
}
