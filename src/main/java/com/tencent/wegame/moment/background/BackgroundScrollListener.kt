/*
 * Converts a linear list's scroll into one offset for the moment background and posts it on the
 * MomentScrollPositionChange topic. The offset is measured only while item 0 or item 1 is first
 * visible, using cached heights of those items; any deeper position counts as fully scrolled. Once
 * the offset reaches ThemeManager's range, topReached stops further posts until the list is back
 * at item 0 or 1, or a reset runs.
 */
package com.tencent.wegame.moment.background

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wegame.bus.TopicBus

class BackgroundScrollListener : RecyclerView.OnScrollListener() {
    private var topReached = false
    private var layoutManager: LinearLayoutManager? = null
    private val heightCache = mutableMapOf<Int, Int>()

    /**
     * The layout manager is cached on the first call, so the list must use a LinearLayoutManager.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (layoutManager == null) {
            this@BackgroundScrollListener.layoutManager = recyclerView.layoutManager as LinearLayoutManager
        }
        val manager = layoutManager!!

        val position = manager.findFirstVisibleItemPosition()
        if (position == -1) {
            return
        }
        val view = manager.findViewByPosition(position)
        if (!heightCache.containsKey(position) && position < 2) { // 只缓存前两个元素的高度
            heightCache[position] = view!!.height
        }

        val scrollPosition: Int
        when (position) { // 顶部或者上部
            0 -> {
                scrollPosition = -view!!.top
                topReached = false
            }

            1 -> {
                var topPositionArray = 0
                for (i in 0 until position) {
                    topPositionArray += heightCache[i] ?: 0
                }
                // The offset is the cached height above plus how far item 1 has scrolled; item 0
                // at height 300 with a top of -50 gives 350.
                scrollPosition = topPositionArray - view!!.top
                topReached = false
            }

            else -> {
                // 底部
                scrollPosition = ThemeManager.getOffsetRange()
            }
        }

        if (!topReached) {
            // Clamped to the range, so with a range of 200 the 350 above posts 200 and then mutes
            // later posts.
            val value = scrollPosition.coerceAtMost(ThemeManager.getOffsetRange())
            TopicBus.getInstance().post("MomentScrollPositionChange", value)
            if (value == ThemeManager.getOffsetRange()) {
                topReached = true
            }
        }
    }

    fun resetAndDispatch(scrollPosition: Int) {
        topReached = false
        dispatchScrollPosition(scrollPosition)
    }

    fun dispatchScrollPosition(scrollPosition: Int) {
        // An offset below the range turns posting back on. At or above the range, a post goes out
        // only if the top was not already reached.
        if (scrollPosition < ThemeManager.getOffsetRange()) {
            topReached = false
        }
        if (!topReached) {
            val value = scrollPosition.coerceAtMost(ThemeManager.getOffsetRange())
            TopicBus.getInstance().post("MomentScrollPositionChange", value)
            if (value == ThemeManager.getOffsetRange()) {
                topReached = true
            }
        }
    }

    fun resetScroll(view: RecyclerView?) {
        topReached = false
        onScrolled(view!!, 0, 0)
    }
}
