/*
 * A NestedScrollView that takes upward list scrolls for itself until a pin offset is reached, then
 * lets the nested list scroll. The offset is the bound bar's position in content coordinates when
 * a bar is bound, else the callback's content top, else 0.
 */
package com.tencent.wegame.moment.fminfo.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView

/**
 * The outer scroller of the game info tab (banner above, tab bar and pages below): when a page's
 * list scrolls up, this view scrolls first until the bound top bar ([bindTopBar]) reaches its top
 * (without a bound bar: until the content top given by [ScrollCallBack]); then the list scrolls.
 */
class InfoFlowScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NestedScrollView(context, attrs) {

    /** Tells where the pinned content starts, in this view's content coordinates. */
    interface ScrollCallBack {
        fun getContentTop(): Int
    }

    private var callBack: ScrollCallBack? = null
    private var topBar: View? = null
    private var topBarOffset = 0

    fun setScrollCallBack(callBack: ScrollCallBack) {
        this.callBack = callBack
    }

    /** Binds [bar], seen at screen y [barScreenY] while this view is at its current scroll. */
    fun bindTopBar(bar: View, barScreenY: Int) {
        val own = IntArray(2)
        getLocationOnScreen(own)
        topBar = bar
        // Turns the bar's screen y into a content y: a bar at 900, this view at 200 and scrollY 50
        // give 750.
        topBarOffset = barScreenY - own[1] + scrollY
    }

    /** How far this view scrolls before the pages take the scrolling. */
    private fun pinOffset(): Int = if (topBar != null) topBarOffset else callBack?.getContentTop() ?: 0

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // Only dy > 0 (content moving up) is taken, and only while room is left. Consuming at most
        // that room keeps scrollY from passing the offset; everything else goes to super and on to
        // the list.
        val room = pinOffset() - scrollY
        if (dy > 0 && room > 0) {
            val used = minOf(dy, room)
            scrollBy(0, used)
            consumed[1] = used
            return
        }
        super.onNestedPreScroll(target, dx, dy, consumed, type)
    }
}
