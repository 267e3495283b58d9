/*
 * Stores and reads a dominant color per game in preferences, and starts extraction from an image
 * by handing the loaded bitmap to ImageColorCallback. Every save is broadcast on
 * MomentBackgroundRefresh, where ThemeManager instances for that game pick it up.
 */
package com.tencent.wegame.moment.background

import android.content.Context
import com.tencent.wegame.bus.TopicBus
import com.tencent.wegame.framework.common.imageloader.ImageLoader
import com.tencent.wegame.framework.common.utils.PreferenceUtils

fun saveDominateColor(context: Context, gameId: Long, color: Int) {
    PreferenceUtils.put(context, "GameDominateColor", "gameId_$gameId", color)
    // Tell subscribers that the background color of this game changed
    TopicBus.getInstance().post("MomentBackgroundRefresh", mapOf("color" to color, "gameId" to gameId))
}

fun getDominateColor(context: Context, gameId: Long): Int {
    // Returns -1 when no color is stored for the game.
    return PreferenceUtils.get(context, "GameDominateColor", "gameId_$gameId", -1) as Int
}

fun loadDominateColor(context: Context, gameId: Long, imageUrl: String) {
    ImageLoader.with(context)
            .asBitmap()
            .load(imageUrl)
            .listen(ImageColorCallback(context, gameId))
}
