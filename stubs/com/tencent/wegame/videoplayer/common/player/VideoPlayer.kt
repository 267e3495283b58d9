// Stand-in for the WeGame video player SDK's player (not the real SDK): it decodes and renders
// nothing; it keeps the stream source, the play state, the mute flag and the play position so
// callers can drive and query it.
package com.tencent.wegame.videoplayer.common.player

import android.app.Activity
import android.content.Context
import android.view.KeyEvent
import android.view.ViewGroup

/**
 * One video player. Setting [source] prepares it (an empty source is an error); [start], [pause],
 * [stop] and [release] move it between the [State]s.
 */
open class VideoPlayer(protected val context: Context) {

    enum class State { PLAY_IDLE, VIDEO_PREPARED, VIDEO_PLAYING, VIDEO_PAUSED, VIDEO_ERROR }

    private var state = State.PLAY_IDLE
    private var pausedByHost = false
    private var container: ViewGroup? = null

    /** Stream URL to play; setting it rewinds to 0 and prepares the player. */
    var source: String? = null
        set(value) {
            field = value
            position = 0
            state = if (value.isNullOrEmpty()) State.VIDEO_ERROR else State.VIDEO_PREPARED
        }

    var muted = false
        private set

    /** Play position in milliseconds. */
    var position = 0L
        private set

    fun getPlayState(): State = state

    /** Plays from [position]; without a source the player goes to [State.VIDEO_ERROR]. */
    open fun start(checkNetwork: Boolean) {
        state = when {
            source.isNullOrEmpty() -> State.VIDEO_ERROR
            state == State.VIDEO_ERROR -> State.VIDEO_ERROR
            else -> State.VIDEO_PLAYING
        }
    }

    open fun pause() {
        if (state == State.VIDEO_PLAYING) state = State.VIDEO_PAUSED
    }

    /** Stops and rewinds; the source stays, so [start] plays it again from the beginning. */
    open fun stop() {
        position = 0
        if (state != State.PLAY_IDLE && state != State.VIDEO_ERROR) state = State.VIDEO_PREPARED
    }

    open fun release() {
        detach()
        source = null
        state = State.PLAY_IDLE
    }

    open fun setMute(mute: Boolean) {
        muted = mute
    }

    open fun setPlayPosition(pos: Long) {
        position = maxOf(0L, pos)
    }

    /** Places the player in [container] of [activity]. */
    open fun attach(activity: Activity, container: ViewGroup) {
        this.container = container
    }

    open fun detach() {
        container = null
    }

    /** The stand-in has no full-screen mode to leave, so it never consumes a key. */
    open fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean = false

    /** The host is paused: a playing video pauses and resumes in [onResume]. */
    open fun onPause() {
        pausedByHost = state == State.VIDEO_PLAYING
        pause()
    }

    open fun onResume() {
        if (pausedByHost && state == State.VIDEO_PAUSED) state = State.VIDEO_PLAYING
        pausedByHost = false
    }
}
