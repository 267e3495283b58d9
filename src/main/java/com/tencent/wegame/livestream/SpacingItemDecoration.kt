/*
 * RecyclerView decoration that puts a fixed gap between consecutive items along one axis, with no
 * gap before the first item.
 */
package com.tencent.wegame.livestream

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import androidx.recyclerview.widget.RecyclerView.State

class SpacingItemDecoration(private val orientation: Int, private val spacing: Int) :
    ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        // For a view that is not bound to an adapter position, this returns NO_POSITION (-1), so
        // that view also gets no spacing.
        val index = parent.getChildAdapterPosition(view)
        // 0: spacing on the left of each item after the first, 1: spacing on the top
        if (orientation == RecyclerView.HORIZONTAL) {
            // With spacing 8, item 0 gets left 0 while items 1 and 2 each get left 8. Any
            // orientation value other than horizontal or vertical leaves the rect as the
            // superclass set it.
            outRect.left = if (index > 0) spacing else 0
        } else if (orientation == RecyclerView.VERTICAL) {
            outRect.top = if (index > 0) spacing else 0
        }
    }
}
