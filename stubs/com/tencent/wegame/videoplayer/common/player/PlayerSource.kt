// Stand-in for the WeGame video player SDK's source types (not the real SDK): the video type
// constants a player config names.
package com.tencent.wegame.videoplayer.common.player

/** Kinds of stream a player plays. */
object PlayerSource {
    const val VIDEO_TYPE_VOD = 0
    const val VIDEO_TYPE_LIVE = 1
    /** A live stream played from the URLs of a [VideoData]. */
    const val VIDEO_TYPE_URL_LIVE = 2
}
