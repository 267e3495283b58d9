/*
 * setColor ignores the colour's own alpha byte and uses the alpha argument instead; for example,
 * 0xFF3366CC with alpha 128 gives alpha 128, red 51, green 102, blue 204.
 */
package com.tencent.wegame.moment.background

import android.graphics.Color

/** The colour channels and alpha one background gradient is drawn from. */
class GradientColor {
    var alpha = 255
        private set
    var red = 0
        private set
    var green = 0
        private set
    var blue = 0
        private set

    fun setColor(color: Int, alpha: Int) {
        this.alpha = alpha
        red = Color.red(color)
        green = Color.green(color)
        blue = Color.blue(color)
    }
}
