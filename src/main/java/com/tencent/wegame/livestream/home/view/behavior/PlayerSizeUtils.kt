/*
 * Derives the portrait player's size from the screen width alone.
 */
package com.tencent.wegame.livestream.home.view.behavior

import android.content.Context

/** Size of the live player in portrait: the screen width, at 360:201. */
object PlayerSizeUtils {
    fun getWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /**
     * Integer math truncates, so a screen 1080 px wide gives 1080 * 201 / 360 = 603 px.
     */
    fun getHeight(context: Context): Int = getWidth(context) * 201 / 360
}
