/*
 * Sets up activity windows: initWindow fixes the status bar look and the keyboard behaviour once,
 * before content is set, and setFullScreen later toggles whether content lays out under the status
 * bar. Both write the same decor view visibility flags. The plain assignment in initWindow resets
 * any flags that setFullScreen added, while setFullScreen only adds or removes its own two.
 */
package com.tencent.wegame.core.appbase

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * Window setup shared by the screens.
 */
object ActivityUtils {

    /**
     * Call before setContentView: a white status bar with dark icons above the content, and a
     * window that resizes for the soft keyboard.
     */
    @JvmStatic
    fun initWindow(activity: Activity) {
        val window = activity.window
        // The window paints statusBarColor only when it draws the system bar backgrounds itself,
        // which needs the translucent status flag off and this flag on.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.WHITE
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    /**
     * [fullScreen] true: the content draws under a transparent status bar (the screen places its
     * own status bar space); false gives the bar its space back.
     */
    @JvmStatic
    fun setFullScreen(activity: Activity, fullScreen: Boolean) {
        val decor = activity.window.decorView
        @Suppress("DEPRECATION")
        val flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (fullScreen) {
            // Only the fullscreen case sets a colour, so turning fullscreen off leaves the bar
            // transparent until a colour is set again.
            activity.window.statusBarColor = Color.TRANSPARENT
        }
        @Suppress("DEPRECATION")
        decor.systemUiVisibility = if (fullScreen) decor.systemUiVisibility or flags else decor.systemUiVisibility and flags.inv()
    }
}
