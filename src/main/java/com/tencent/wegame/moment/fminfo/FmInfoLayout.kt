/*
 * Process-wide value: tabBarHeight reads 0 until setTabBarHeight runs, and the last call wins for
 * every reader.
 */
package com.tencent.wegame.moment.fminfo

/** Layout facts the game info pages share: the height of the game hub's tab bar (px). */
object FmInfoLayout {
    private var height = 0

    val tabBarHeight: Int
        get() = height

    @JvmStatic
    fun setTabBarHeight(height: Int) {
        this.height = height
    }
}
