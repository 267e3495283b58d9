/*
 * Inflates the subclass's layout during construction, in the initializer of baseControlView.
 * getLayoutResId therefore runs before the subclass's own fields are set and must not depend on
 * them. The layout is inflated with attachToRoot false and then added, so baseControlView is the
 * layout's root rather than this frame.
 */
package com.tencent.wegame.player.view.controlview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.tencent.wegame.video.player.VideoControlListener
import com.tencent.wegame.video.source.VideoSource

/**
 * Base of the player's overlay views: inflates the subclass's layout ([getLayoutResId]) into
 * itself as [baseControlView], and names the video and player listener the overlay works with.
 */
abstract class WGPlayerBaseControlView(context: Context) : FrameLayout(context) {

    /** Root of the inflated overlay layout. */
    protected val baseControlView: View? =
        LayoutInflater.from(context).inflate(getLayoutResId(), this, false).also { addView(it) }

    abstract fun getLayoutResId(): Int

    abstract fun getVideoBuilder(): VideoSource?

    abstract fun getVideoControlListener(): VideoControlListener?

    /** Redraws the overlay after its video or texts changed. */
    open fun refreshView() {
        requestLayout()
        invalidate()
    }
}
