/*
 * All three return MomentScene.gameScene, which is 4, so the lists they name differ only by the
 * feedOrder value passed with them.
 */
package com.tencent.wegame.main.moment_api

/**
 * The feed lists of a game's moment page, as scenes for buildDsListArgs: all of them read the
 * game's feeds; the "feedOrder" argument picks general, elite or other orders.
 */
object MomentFeedSources {
    @JvmStatic
    fun generalFeed(): Int = MomentScene.gameScene

    @JvmStatic
    fun eliteFeed(): Int = MomentScene.gameScene

    @JvmStatic
    fun developerFeed(): Int = MomentScene.gameScene
}
