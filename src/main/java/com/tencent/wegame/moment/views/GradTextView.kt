/*
 * Colours the text by the ThemeSkin scroll fraction, clamped to 0 to 1 first. blendARGB mixes
 * white and DARK, so 0 gives white, 1 gives DARK and 0.5 a grey halfway between.
 */
package com.tencent.wegame.moment.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.ColorUtils
import com.tencent.wegame.moment.background.ThemeSkin

/**
 * Header text over the game-coloured background: white while the background is behind it, turning
 * dark as the background scrolls away.
 */
class GradTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr), ThemeSkin {

    override fun onScrollChange(fraction: Float) {
        setTextColor(ColorUtils.blendARGB(Color.WHITE, DARK, fraction.coerceIn(0f, 1f)))
    }

    companion object {
        /**
         * Shared with GradImageView so that icons and texts darken to the same colour.
         */
        const val DARK = 0xFF333333.toInt()
    }
}
