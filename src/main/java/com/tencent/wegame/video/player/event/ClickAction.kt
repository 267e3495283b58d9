package com.tencent.wegame.video.player.event

/** Taps on player overlays that the overlay hands to its listener. */
enum class ClickAction {
    /** The "more" button (share/report menu). */
    MORE_CLICK
}
