/*
 * Multiplies dp by density and adds 0.5 before truncating, so positive values round to the nearest
 * pixel, e.g. 10dp at density 2.75 gives 28.
 */
package com.tencent.wegame.core.util

import android.content.Context
import com.tencent.wegame.core.AppContextHolder

/** Converts dp to pixels with the display density of [context] (or of the app). */
object DimensionUtils {
    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int {
        val density = (context ?: AppContextHolder.getContext()).resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }
}
