/*
 * Builds a fixed two-child action bar in code: a square back button pinned to the start, and a
 * title centred over the whole bar. BaseActivity finds this view in the tree and forwards its
 * icon, title colour and back listener calls here. The listener is read at click time, so it can
 * be changed at any moment.
 */
package com.tencent.wegame.core.appbase

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/**
 * A screen's action bar: back button at the start (tells [BackListener], or finishes the screen
 * without one) and a centred title.
 */
class SimpleActionBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface BackListener {
        fun onBack()
    }

    private val backButton = ImageView(context)
    private val titleView = TextView(context)
    var backListener: BackListener? = null

    init {
        // 48dp converted to pixels. For example, at density 3.0 the button is 144 by 144 pixels.
        val size = (48 * resources.displayMetrics.density).toInt()
        addView(backButton, LayoutParams(size, size, Gravity.START or Gravity.CENTER_VERTICAL))
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        backButton.setOnClickListener {
            // Without a listener the back button finishes the activity, but only when the view's
            // context is itself an Activity. A wrapped context finishes nothing.
            backListener?.onBack() ?: (context as? android.app.Activity)?.finish()
        }
    }

    fun setBackIcon(resId: Int) = backButton.setImageResource(resId)

    fun setTitleColor(color: Int) = titleView.setTextColor(color)

    fun setBackButtonVisible(visible: Boolean) {
        backButton.visibility = if (visible) VISIBLE else GONE
    }
}
