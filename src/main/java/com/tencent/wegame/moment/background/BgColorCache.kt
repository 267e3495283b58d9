/*
 * Only forwards to saveDominateColor, the same call DominateColorTask makes, so colours from the
 * config and extracted colours are saved alike.
 */
package com.tencent.wegame.moment.background

import android.content.Context

/** Keeps the background colour that the game config gave each game: the game's colour that the hub background shows. */
object BgColorCache {
    fun put(context: Context, gameId: Long, color: Int) {
        saveDominateColor(context, gameId, color)
    }
}
