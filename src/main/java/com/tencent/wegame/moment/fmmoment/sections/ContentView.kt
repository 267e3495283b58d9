/*
 * Lets a card ask its content section for a playback position; the default of 0 serves sections
 * without video.
 */
package com.tencent.wegame.moment.fmmoment.sections

/**
 * The content section of a feed card (the part chosen by feed type). A content that plays a video
 * tells where it is; the others are at 0.
 */
interface ContentView {
    fun getPlayPosition(): Long = 0L
}
