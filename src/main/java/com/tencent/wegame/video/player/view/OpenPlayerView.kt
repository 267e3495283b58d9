/*
 * Contract the player uses to fill its tap-to-play overlay: setters hand over the file size, the
 * poster URL and the source settings, plus a VideoControlListener for the overlay to call.
 */
package com.tencent.wegame.video.player.view

import com.tencent.wegame.video.player.VideoControlListener
import com.tencent.wegame.video.source.VideoSource

/** Tap-to-play overlay shown over a video before it plays: poster plus a size/data hint. */
interface OpenPlayerView {
    /** Size of the video in bytes; zero or less when unknown. */
    fun setFileSize(fileSize: Long)

    fun setIVideoControlListener(controller: VideoControlListener)

    fun setVideoBuilder(videoBuilder: VideoSource?)

    /** Poster image of the video. */
    fun setVideoImageUrl(url: String?)
}
