/*
 * A Runnable so it can be posted; the context and game id are read from callback.outer when it
 * runs, not when it is built.
 */
package com.tencent.wegame.moment.background

/** Saves (and announces) the dominant colour extracted for the callback's game, on the main thread. */
class DominateColorTask(
    private val callback: ImageColorCallback.DominateColorCallback,
    private val color: Int
) : Runnable {
    override fun run() {
        saveDominateColor(callback.outer.context, callback.outer.gameId, color)
    }
}
