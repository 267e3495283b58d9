/*
 * Its only child, added at construction, is an ImageView that fills the frame and centre-crops its
 * picture. No image is set here, and views added later draw above it.
 */
package com.tencent.wegame.gamestore

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

/** Tap-to-play overlay of a video in the game-store list: the poster over the player. */
class WGListVideoOpenPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    init {
        addView(ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP },
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
