/*
 * Reads the avatar border values from the application context's resources on every call, so
 * nothing is cached. The shared sizes instance is exposed to Java callers as a static field.
 */
package com.tencent.wegame.moment.fmmoment

import androidx.core.content.ContextCompat
import com.fire.gamer.R
import com.tencent.wegame.core.AppContextHolder

/** Sizes and colours of the images on the feed cards, from the app's resources. */
class ImageSizes {
    private val context get() = AppContextHolder.getContext()

    /** The ring around a round avatar: width in pixels and colour. */
    fun getHeadBorderWidth(): Int = context.resources.getDimensionPixelSize(R.dimen.moment_head_border_width)

    fun getHeadBorderColor(): Int = ContextCompat.getColor(context, R.color.moment_head_border)

    companion object {
        @JvmField
        val sizes = ImageSizes()
    }
}
