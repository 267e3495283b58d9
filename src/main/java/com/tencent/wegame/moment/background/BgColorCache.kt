package com.tencent.wegame.moment.background

import android.content.Context
import com.tencent.wegame.framework.common.utils.PreferenceUtils

/** Keeps the background colour that the game config gave each game (preferences, per gameId). */
object BgColorCache {
    fun put(context: Context, gameId: Long, color: Int) {
        PreferenceUtils.put(context, "GameBgColor", "gameId_$gameId", color)
    }
}
