/*
 * Stateless helpers that answer player layout questions from a screen. The full-screen check is
 * handed to VideoUtils, so both give the same answer.
 */
package com.tencent.wegame.video.framework

import android.app.Activity
import android.content.Context
import com.tencent.wegame.video.config.VideoUtils

/** Player layout helpers for screens. */
object LayoutUtils {
    /** Whether a player may start in [context]: a screen that is not finishing or gone. */
    @JvmStatic
    fun canPlay(context: Context?): Boolean {
        // A context that is not an Activity, such as the application context, or null, returns
        // false.
        val activity = context as? Activity ?: return false
        return !activity.isFinishing && !activity.isDestroyed
    }

    /** True when [activity] shows the player in full screen (landscape). */
    @JvmStatic
    fun isFullScreen(activity: Activity?): Boolean = VideoUtils.isFullScreen(activity)

    /**
     * Pixels as the resources report them for the current configuration.
     */
    @JvmStatic
    fun getScreenWidth(activity: Activity): Int = activity.resources.displayMetrics.widthPixels
}
