package com.tencent.wegame.core.util

import android.content.Context

/** View size helpers. */
object ViewUtils {
    /**
     * The pixel size of [dip] density-independent pixels on this screen.
     */
    @JvmStatic
    fun pxToDip(context: Context, dip: Float): Int =
            (dip * context.resources.displayMetrics.density + 0.5f).toInt()
}
