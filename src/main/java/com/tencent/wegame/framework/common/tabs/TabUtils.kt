package com.tencent.wegame.framework.common.tabs

import android.content.Context

/**
 * Measures shared by the tab pages: the height of the main screen's bottom tab bar (0 until the
 * bar has been laid out), which pages keep free at their bottom.
 */
object TabUtils {
    private var tabBarHeight = 0

    @JvmStatic
    fun setTabBarHeight(height: Int) {
        tabBarHeight = height
    }

    @JvmStatic
    fun getTabBarHeight(): Int = tabBarHeight

    /** The height of the screen in pixels. */
    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
