package com.tencent.wegame.moment.fmmoment.span

import android.content.Context
import android.text.style.ImageSpan
import androidx.core.content.ContextCompat

/** The "pinned" icon ([drawableRes]) drawn in place of the spanned text, in line with the text. */
class TopIconSpan(context: Context, drawableRes: Int) :
    ImageSpan(ContextCompat.getDrawable(context, drawableRes)!!.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }, ALIGN_BASELINE)
