package com.tencent.wegame.moment.fminfo

/** Helpers of the game info tab. */
object MomentInfoUtils {
    /** The height of the bar below the info tab's pages (the hub's tab bar, see [FmInfoLayout]). */
    @JvmStatic
    fun getBottomBarHeight(): Int = FmInfoLayout.tabBarHeight
}
