/*
 * Builds the hint in code, with no layout: a black frame covering its area and one centred line of
 * white text fixed in the code.
 */
package com.tencent.wegame.player.view.controlview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/** Overlay shown when the network turns to mobile data: tells the user playing uses data. */
class WGNetChangeHintView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    init {
        setBackgroundColor(Color.BLACK)
        addView(TextView(context).apply {
            setTextColor(Color.WHITE)
            text = "当前为非WiFi网络，继续播放将消耗流量"
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
}
