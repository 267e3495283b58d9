/*
 * Contract for the failure overlay: the player passes the message and the source, and registers a
 * Listener that the overlay calls for refresh, back and ClickAction taps. The listener may be
 * null.
 */
package com.tencent.wegame.video.player.view

import com.tencent.wegame.video.player.event.ClickAction
import com.tencent.wegame.video.source.VideoSource

/** Overlay shown when a video fails to play, with refresh, back and more buttons. */
interface PlayErrorView {
    /** Text describing the failure. */
    fun setErrString(err: String?)

    fun setIVideoPlayerrorListener(listener: Listener?)

    fun setVideoBuilder(videoBuilder: VideoSource?)

    /** Receives the taps on the error overlay. */
    interface Listener {
        fun onRefreshClicked()

        fun onBackClicked()

        fun UIClickResponse(action: ClickAction)
    }
}
