package com.tencent.wegame.video.player

import com.tencent.wegame.video.player.event.ClickAction

/** What a player overlay asks of the player that shows it. */
interface VideoControlListener {
    /** Turns auto play on or off; turning it on starts the video. */
    fun setAutoPlay(autoPlay: Boolean)

    /** A tap on one of the overlay's buttons (e.g. "more"). */
    fun onClickResponse(action: ClickAction)
}
