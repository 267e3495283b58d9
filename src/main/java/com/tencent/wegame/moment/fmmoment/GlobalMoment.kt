/*
 * Process-wide feed values computed on every read from the application context's resources, so
 * they follow the current display metrics, plus the shared iid of the feed that is playing.
 */
package com.tencent.wegame.moment.fmmoment

import com.fire.gamer.R
import com.tencent.wegame.core.AppContextHolder
import com.tencent.wegame.player.VideoPlayerFacade

/**
 * What all moment feed lists share: the width a card's content gets (screen width less the card's
 * side margins), the width of portrait videos (two thirds of it), the text of a feed that can't
 * be shown, and the feed whose video plays in the list.
 */
object GlobalMoment {
    private val resources get() = AppContextHolder.getContext().resources

    /**
     * E.g. a 1080 px wide screen with a 24 px margin gives 1080 - 48 = 1032, and then
     * portraitVideoWidth is 688.
     */
    val contentWidth: Int
        get() = resources.displayMetrics.widthPixels - 2 * resources.getDimensionPixelSize(R.dimen.moment_feed_margin)

    val portraitVideoWidth: Int
        get() = contentWidth * 2 / 3

    val feedEmpty: String
        get() = resources.getString(R.string.moment_feed_empty)

    /** The iid of the feed whose video plays in the list; null when none does. */
    @Volatile
    var playing: String? = null

    fun playingIid(): String? = playing

    /** The short-video list takes over: the list's video stops playing. */
    fun onOpenVideoList() {
        // Pauses only when a list video was marked as playing; the mark is cleared either way.
        if (playing != null) VideoPlayerFacade.instance().currentPlayer()?.pause()
        playing = null
    }
}
