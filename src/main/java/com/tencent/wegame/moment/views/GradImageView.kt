/*
 * Tints the icon by the scroll fraction: 0 gives white, 1 gives GradTextView.DARK and 0.5 a blend
 * halfway between. Values outside 0 to 1 are clamped first, so overscroll never passes either
 * colour.
 */
package com.tencent.wegame.moment.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.ColorUtils
import com.tencent.wegame.moment.background.ThemeSkin

/**
 * Header icon over the game-coloured background: tinted white while the background is behind it,
 * turning dark as the background scrolls away.
 */
class GradImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), ThemeSkin {

    override fun onScrollChange(fraction: Float) {
        setColorFilter(ColorUtils.blendARGB(Color.WHITE, GradTextView.DARK, fraction.coerceIn(0f, 1f)))
    }
}
