/*
 * Keeps a single current BaseVideoPlayer, together with the key and engine it was made for, plus a
 * seek position waiting for the next player. release also clears the SDK flag, which the next
 * createPlayer sets again.
 */
package com.tencent.wegame.player

import android.content.Context
import com.tencent.wegame.player.player.BaseVideoPlayer
import com.tencent.wegame.video.source.VideoSource
import com.tencent.wegame.videoplayer.common.player.VideoPlayer

/**
 * Holds the app's one current player. Creating a player for another video releases the previous
 * one; asking again for the current video ([key]) and engine gives the same player back.
 */
class VideoPlayerFacade private constructor() {

    private var sdkReady = false
    private var current: BaseVideoPlayer? = null
    private var currentKey: String? = null
    private var pendingPosition = 0L

    fun initSdk() {
        sdkReady = true
    }

    fun createPlayer(context: Context, videoSource: VideoSource?, type: PlayerType, key: String? = null): VideoPlayer {
        if (!sdkReady) initSdk()
        val existing = current
        // Reuse needs a non-null key: two calls without a key always build separate players, and
        // the same key with another engine builds a new one.
        if (existing != null && key != null && key == currentKey && existing.type == type) {
            return existing
        }
        existing?.release()
        // Prefers the application context so that the player held here does not keep an activity
        // alive.
        val player = BaseVideoPlayer(context.applicationContext ?: context, type)
        player.videoSource = videoSource
        player.source = videoSource?.url
        // A seek stored before any player existed is applied once and then cleared, so it never
        // carries over to a later player.
        if (pendingPosition > 0) player.setPlayPosition(pendingPosition)
        pendingPosition = 0
        current = player
        currentKey = key
        return player
    }

    fun currentPlayer(): VideoPlayer? = current

    /** Seeks the current player, or the next created one when there is none yet. */
    fun setPlayPosition(pos: Long) {
        val player = current
        if (player != null) player.setPlayPosition(pos) else pendingPosition = pos
    }

    fun setKey(videoId: String) {
        currentKey = videoId
    }

    fun releasePlayer() {
        current?.release()
        current = null
        currentKey = null
        pendingPosition = 0
    }

    fun release() {
        releasePlayer()
        sdkReady = false
    }

    companion object {
        private val INSTANCE = VideoPlayerFacade()

        @JvmStatic
        fun instance(): VideoPlayerFacade = INSTANCE
    }
}
