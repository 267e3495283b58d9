package com.tencent.wegame.video.player

/** What a player overlay asks of the player that shows it. */
interface VideoControlListener {
    /** Turns auto play on or off; turning it on starts the video. */
    fun setAutoPlay(autoPlay: Boolean)
}
