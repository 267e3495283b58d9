/*
 * A TextView fixed at construction to one line of opaque white text; the title text itself is set
 * by the code that uses it.
 */
package com.tencent.wegame.moment.fmmoment.shortvideo.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** Title bar the player shows over a short video: the video's title, one line, white. */
class WGShortVideoTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    init {
        setSingleLine()
        setTextColor(0xFFFFFFFF.toInt())
    }
}
