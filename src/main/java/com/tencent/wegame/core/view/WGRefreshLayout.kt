/*
 * The pull gesture is handled in two steps. onInterceptTouchEvent takes over the touch stream once
 * a downward move passes the touch slop while the first child is at its top. On release,
 * onTouchEvent compares the total drag with the 64dp threshold. A release past the threshold sets
 * isRefreshing, which shows the spinner, and calls the stored listener; the owner ends the refresh
 * by setting isRefreshing to false.
 */
package com.tencent.wegame.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.tencent.gpframework.bidiswipe.BidiSwipeRefreshLayout

/**
 * A [BidiSwipeRefreshLayout] with pull-down refresh: dragging down while the content is at its
 * top by more than 64dp starts a refresh (the listener's onRefresh); [isRefreshing] shows the
 * spinner at the top until the owner ends it.
 */
class WGRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BidiSwipeRefreshLayout(context, attrs) {

    /**
     * Kept here as well as in the superclass, so onTouchEvent can call it directly.
     */
    private var listener: OnRefreshListener? = null
    private val spinner = WGRefreshWidget(context).apply { visibility = GONE }
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * 64dp in pixels, e.g. 192 at density 3.
     */
    private val pullDistance = 64 * resources.displayMetrics.density
    private var downY = 0f
    private var pulling = false

    var isRefreshing: Boolean = false
        set(value) {
            field = value
            spinner.visibility = if (value) VISIBLE else GONE
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        addView(spinner, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.TOP or Gravity.CENTER_HORIZONTAL))
    }

    override fun setOnRefreshListener(listener: OnRefreshListener?) {
        super.setOnRefreshListener(listener)
        this.listener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Each new gesture clears pulling, so a pull never carries over from an earlier
                // touch.
                downY = ev.y
                pulling = false
            }
            // No pull starts while refreshing; canScrollVertically(-1) false means the child is at
            // its top.
            MotionEvent.ACTION_MOVE -> if (!isRefreshing && ev.y - downY > touchSlop && !contentCanScrollUp()) {
                pulling = true
            }
        }
        // Returning true takes the rest of the gesture away from the child, which receives
        // ACTION_CANCEL.
        return pulling
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP && pulling) {
            pulling = false
            // Measured from the down point, e.g. at density 3 a 150px drag ends without a refresh
            // and a 200px drag refreshes.
            if (event.y - downY > pullDistance) {
                isRefreshing = true
                listener?.onRefresh()
            }
        }
        // Claiming ACTION_DOWN keeps later events of the gesture coming here when no child took
        // the touch.
        return pulling || event.actionMasked == MotionEvent.ACTION_DOWN
    }

    /**
     * Only the first child is checked; with no child, the content counts as at its top.
     */
    private fun contentCanScrollUp(): Boolean = getChildAt(0)?.canScrollVertically(-1) ?: false
}
