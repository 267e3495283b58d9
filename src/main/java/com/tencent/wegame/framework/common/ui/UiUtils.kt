package com.tencent.wegame.framework.common.ui

import android.content.Context
import android.view.View
import android.view.Window

/** Screen helpers: status bar height and icon colour, and value mapping for scroll animations. */
object UiUtils {

    /** What [interpolate] does with an input outside the input range. */
    enum class Extrapolation { CLAMP, EXTEND }

    /** The status bar height in pixels (0 when the system names none). */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** Dark status bar icons ([light] true, for light backgrounds) or light ones. */
    @JvmStatic
    fun setStatusBarLightMode(light: Boolean, window: Window) {
        val decor = window.decorView
        @Suppress("DEPRECATION")
        decor.systemUiVisibility = if (light) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /**
     * Maps [value] from [input] (two points) onto [output] linearly: with input 0..-200 and output
     * 1..0, -100 gives 0.5. [Extrapolation.CLAMP] keeps the result within the output range.
     */
    @JvmStatic
    fun interpolate(value: Float, input: FloatArray, output: FloatArray, extrapolation: Extrapolation): Float {
        val span = input[1] - input[0]
        var t = if (span == 0f) 0f else (value - input[0]) / span
        if (extrapolation == Extrapolation.CLAMP) {
            t = t.coerceIn(0f, 1f)
        }
        return output[0] + t * (output[1] - output[0])
    }
}
