package com.tencent.wegame.player.player

import android.content.Context
import com.tencent.wegame.player.PlayerType
import com.tencent.wegame.videoplayer.common.player.VideoPlayer

/** The app's video player on top of the SDK player: knows its engine [type] and can be held in full screen. */
open class BaseVideoPlayer(context: Context, val type: PlayerType) : VideoPlayer(context) {

    private var fullScreenForced = false

    /** True while the player must stay in full screen (e.g. the short-video list). */
    val isFullScreenForced: Boolean get() = fullScreenForced

    fun setFullScreenForced(forced: Boolean) {
        fullScreenForced = forced
    }
}
