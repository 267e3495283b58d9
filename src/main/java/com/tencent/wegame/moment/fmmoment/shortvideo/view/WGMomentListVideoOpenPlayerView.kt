/*
 * A frame holding a single center-cropped ImageView that fills it; nothing here loads an image or
 * sets a click listener.
 */
package com.tencent.wegame.moment.fmmoment.shortvideo.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

/** Tap-to-play overlay of a video in the moment list: the poster over the player. */
class WGMomentListVideoOpenPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    init {
        addView(ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP },
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
