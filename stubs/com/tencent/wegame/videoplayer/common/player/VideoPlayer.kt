// Stand-in for the WeGame video player SDK's player (not the real SDK): it decodes nothing and
// shows only the title of the video it plays; it keeps the stream source, the play state, the mute
// flag, the play position and the danmaku so callers can drive and query it.
package com.tencent.wegame.videoplayer.common.player

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.wegame.videoplayer.common.danmaku.BaseDanmakuData

/**
 * One video player. Setting [source] prepares it (an empty source is an error); [start], [pause],
 * [stop] and [release] move it between the [State]s.
 */
open class VideoPlayer(protected val context: Context) {

    enum class State { PLAY_IDLE, VIDEO_PREPARED, VIDEO_PLAYING, VIDEO_PAUSED, VIDEO_ERROR }

    private var state = State.PLAY_IDLE
    private var pausedByHost = false
    /** Where the player is placed ([attach]); null while detached. */
    protected var container: ViewGroup? = null
        private set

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

    /** Types a message in the player's own input box (shown in full screen). */
    interface InputListener {
        fun onInput(msg: String)
    }

    /** The video being played: title, streams and cover given to [play]. */
    var videoData: VideoData? = null
        private set
    var videoType = PlayerSource.VIDEO_TYPE_VOD
        private set
    var reportInfo: Any? = null
        private set
    var danmakuOn = true
        private set
    /** The danmaku shown over the video, oldest first. */
    val danmakus = mutableListOf<BaseDanmakuData>()
    private var inputListener: InputListener? = null
    private var titleView: TextView? = null
    private var eventListener: PlayerListenerAdapter? = null

    /** Prepares [data] of [type]: its first stream becomes the [source] (none: an error). */
    open fun play(context: Context, vid: String, data: VideoData, type: Int, extras: HashMap<String, Any>) {
        videoData = data
        videoType = type
        titleView?.text = data.getTitle()
        source = data.getStreamList().firstOrNull()
    }

    fun setInputListener(listener: InputListener?) {
        inputListener = listener
    }

    /** The user sends [msg] from the player's input box. */
    fun input(msg: String) {
        inputListener?.onInput(msg)
    }

    fun setReportInfo(info: Any?) {
        reportInfo = info
    }

    fun setEventListener(listener: PlayerListenerAdapter?) {
        eventListener = listener
    }

    /** Turns danmaku on or off; the user's switch also tells the event listener. */
    fun setDanmakuOn(on: Boolean) {
        danmakuOn = on
    }

    fun switchDanmaku(on: Boolean) {
        setDanmakuOn(on)
        eventListener?.onDanmakuSwitchChanged(on)
    }

    fun addDanmaku(data: BaseDanmakuData) {
        if (danmakuOn) danmakus.add(data)
    }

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
        titleView = TextView(activity).apply { text = videoData?.getTitle(); setTextColor(Color.WHITE) }
        container.addView(titleView)
    }

    open fun detach() {
        container?.removeView(titleView)
        titleView = null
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
