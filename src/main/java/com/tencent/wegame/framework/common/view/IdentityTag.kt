package com.tencent.wegame.framework.common.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.wegame.framework.common.imageloader.ImageLoader

/** A user's identity badge: the icon ([setIdentity]'s url, sized in dp) and its text beside it. */
class IdentityTag @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val icon = ImageView(context)
    private val text = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(icon)
        addView(text)
    }

    /** Shows the icon at [url] ([width] x [height] dp) and [value]; [numType] 1 shows the value as a number (bold). */
    fun setIdentity(width: Int, height: Int, url: String, value: String, numType: Int) {
        val density = resources.displayMetrics.density
        icon.layoutParams = LayoutParams((width * density).toInt(), (height * density).toInt())
        ImageLoader.with(context).load(url).into(icon)
        text.text = value
        text.setTypeface(null, if (numType == 1) Typeface.BOLD else Typeface.NORMAL)
    }

    /** Clears the icon and text. */
    fun reset() {
        icon.setImageDrawable(null)
        text.text = ""
    }
}
