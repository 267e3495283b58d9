/*
 * Both methods build a new ColorDrawable on every call and never return null, despite their
 * nullable type. A caller can change one drawable's bounds or alpha without affecting another.
 */
package com.tencent.wegame.framework.resource

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

/** Default pictures the app shows where a real image is missing or still loading. */
object ResourceHelper {
    /**
     * Shared by both methods, so the loading picture and the video background always have the same
     * colour.
     */
    private const val BACKGROUND_COLOR = 0xFF1A1A1A.toInt()

    /** Dark background shown behind a video until its poster has loaded. */
    @JvmStatic
    fun getBackgroundDrawable(context: Context): Drawable? = ColorDrawable(BACKGROUND_COLOR)

    /** Plain picture shown while an image loads and when it fails to load. */
    @JvmStatic
    fun getDrawable(context: Context): Drawable? = ColorDrawable(BACKGROUND_COLOR)
}
