/*
 * A NestedScrollView that measures its single child to its own height and passes on downward
 * flings it can no longer use. offsetRate turns the scroll position into a fraction for the
 * header. setRecyclerView must be called before flings can be handed on; until then, a downward
 * fling at the bottom is dropped.
 */
package com.tencent.wegame.main.feeds

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

/**
 * The home page's outer scroll view (header above the feed list). [offsetRate] is 1 while the
 * header is fully shown and 0 once scrolled away; a fling that reaches the end of the header goes
 * on in the feed list set with [setRecyclerView].
 */
class HomeNestScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NestedScrollView(context, attrs) {

    private var recyclerView: RecyclerView? = null

    val offsetRate: Float
        get() {
            // Example: a child 2400 px tall in an 1800 px view gives a range of 600, and at
            // scrollY 150 the rate is 1 - 150/600 = 0.75. A range of 0 or below (no child, or a
            // child that fits) gives 1.
            val range = (getChildAt(0)?.height ?: 0) - height
            return if (range <= 0) 1f else 1f - scrollY.toFloat() / range
        }

    /** The feed list scrolls itself, so the child gets this view's height instead of an unbounded one. */
    override fun measureChildWithMargins(child: View, parentWidthMeasureSpec: Int, widthUsed: Int, parentHeightMeasureSpec: Int, heightUsed: Int) {
        val lp = child.layoutParams as MarginLayoutParams
        // Width follows the usual rules, taking padding, margins and widthUsed off the parent
        // spec. heightUsed is not taken off the height below.
        val widthSpec = getChildMeasureSpec(parentWidthMeasureSpec, paddingLeft + paddingRight + lp.leftMargin + lp.rightMargin + widthUsed, lp.width)
        val height = MeasureSpec.getSize(parentHeightMeasureSpec) - paddingTop - paddingBottom - lp.topMargin - lp.bottomMargin
        // maxOf keeps the size non-negative when padding and margins exceed the available height.
        child.measure(widthSpec, MeasureSpec.makeMeasureSpec(maxOf(height, 0), MeasureSpec.EXACTLY))
    }

    fun setRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView = recyclerView
    }

    override fun fling(velocityY: Int) {
        // A positive velocity is a fling toward the bottom. Once this view cannot scroll further
        // down, the feed list gets the fling, so the motion carries on in it. Upward flings, and
        // flings with room left, stay here.
        if (velocityY > 0 && !canScrollVertically(1)) {
            recyclerView?.fling(0, velocityY)
        } else {
            super.fling(velocityY)
        }
    }
}
