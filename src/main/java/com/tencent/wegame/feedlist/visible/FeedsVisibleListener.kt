/*
 * Hooked onto a feed RecyclerView, it reads the adapter's live item list and reports the fully
 * visible rows when scrolling stops or when a layout pass changes the visible range.
 */
package com.tencent.wegame.feedlist.visible

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wegame.feedlist.FeedsAdapter

/**
 * Tells the items of a feed list when they have been seen: each time the list comes to rest (and
 * when it is first laid out), every fully visible [VisibleItem] gets [VisibleItem.onItemVisible].
 */
class FeedsVisibleListener(private val adapter: FeedsAdapter?) : RecyclerView.OnScrollListener() {

    /** An item that reports being seen (it decides itself whether to report more than once). */
    interface VisibleItem {
        fun onItemVisible(position: Int)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) dispatch(recyclerView)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // A layout pass without scrolling (dx = dy = 0) also shows items.
        if (dx == 0 && dy == 0) dispatch(recyclerView)
    }

    private fun dispatch(recyclerView: RecyclerView) {
        // Only linear layouts are handled, GridLayoutManager included as a subclass; any other
        // layout manager reports nothing.
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val items = adapter?.getItems() ?: return
        val first = manager.findFirstCompletelyVisibleItemPosition()
        val last = manager.findLastCompletelyVisibleItemPosition()
        // Both finders give -1 when no row is fully visible, which ends here. Example: with rows 2
        // to 5 fully visible over a 4-item list, positions 2 and 3 are reported, because minOf
        // trims positions the list no longer holds.
        if (first < 0 || last < first) return
        for (position in first..minOf(last, items.size - 1)) {
            (items[position] as? VisibleItem)?.onItemVisible(position)
        }
    }
}
