package com.tencent.wegame.video.config

import android.app.Activity
import android.content.res.Configuration

/** Player helpers for screens. */
object VideoUtils {
    /** True when [activity] shows in landscape (the player's full-screen mode). */
    @JvmStatic
    fun isFullScreen(activity: Activity?): Boolean =
        activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
}
