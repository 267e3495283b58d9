/*
 * Scenes are plain Int constants 1 to 6 rather than an enum, so any Int compiles where a scene is
 * expected. MomentRoutes returns only gameScene and userScene.
 */
package com.tencent.wegame.main.moment_api

/** Which moment feed list a page shows (the "scene" list argument). */
object MomentScene {
    const val followScene = 1
    const val recommendScene = 2
    const val homeScene = 3
    const val gameScene = 4
    const val topicScene = 5
    const val userScene = 6
}

/** The scenes of the feed lists other modules ask for. */
object MomentRoutes {
    @JvmStatic
    fun gameFeedsRoute() = MomentScene.gameScene

    @JvmStatic
    fun userFeedsRoute() = MomentScene.userScene
}
