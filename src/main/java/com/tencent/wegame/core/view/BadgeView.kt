/*
 * BadgeView is a TextView set up as a hidden badge. setTargetView places it over another view,
 * wrapping that view in a FrameLayout when its parent is not one, and showCount sets the text and
 * visibility. BadgeFactory adds the red rounded background.
 */
package com.tencent.wegame.core.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/**
 * A small red count badge pinned to the top right corner of a target view ([setTargetView]);
 * [showCount] shows a count (capped as "99+") and hides the badge for 0 or less.
 */
class BadgeView(context: Context) : TextView(context) {

    /**
     * Sizes are dp values times density, e.g. 16 at density 3 gives a height and minimum width of
     * 48px.
     */
    init {
        val density = resources.displayMetrics.density
        setTextColor(Color.WHITE)
        textSize = 10f
        gravity = Gravity.CENTER
        minWidth = (16 * density).toInt()
        setPadding((4 * density).toInt(), 0, (4 * density).toInt(), 0)
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, (16 * density).toInt(),
            Gravity.TOP or Gravity.END)
        // The badge starts hidden; only showCount with a positive count makes it visible.
        visibility = GONE
    }

    /**
     * Puts the badge over [target]: into its FrameLayout parent, or into a new FrameLayout that
     * takes the target's place in its parent.
     */
    fun setTargetView(target: View?) {
        (parent as? ViewGroup)?.removeView(this)
        // A null target, or one without a parent, leaves the badge detached, since it was removed
        // above.
        val targetParent = target?.parent as? ViewGroup ?: return
        val container = if (targetParent is FrameLayout) targetParent else {
            // The index and layout params are read before removal, so the wrapper takes the
            // target's slot and size.
            val index = targetParent.indexOfChild(target)
            val params = target.layoutParams
            targetParent.removeView(target)
            FrameLayout(context).also {
                targetParent.addView(it, index, params)
                // The target fills the wrapper, which now carries the target's old layout params.
                it.addView(target, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            }
        }
        // The badge's own TOP|END params pin it to the container's corner.
        container.addView(this, layoutParams)
    }

    /** Shows [count], or [overflowText] above [max]; 0 or less hides the badge. */
    fun showCount(count: Long, max: Int, overflowText: String) {
        // E.g. count 120 with max 99 shows overflowText, while count 99 shows "99".
        text = if (count > max) overflowText else count.toString()
        visibility = if (count > 0) VISIBLE else GONE
    }
}

/** Makes the app's badges. */
object BadgeFactory {
    /** A badge on a red rounded rectangle. */
    @JvmStatic
    fun createRoundRect(context: Context): BadgeView = BadgeView(context).apply {
        background = GradientDrawable().apply {
            setColor(Color.RED)
            // The 8dp radius is half the 16dp height, which makes the ends fully round.
            cornerRadius = 8 * resources.displayMetrics.density
        }
    }
}
