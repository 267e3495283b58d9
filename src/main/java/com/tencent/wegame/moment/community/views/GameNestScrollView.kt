/*
 * setOffsets must come before setViewPager and before nested scrolling starts. Until then top and
 * bottom are 0, so the pager height is left as it is and the header never scrolls away first.
 */
package com.tencent.wegame.moment.community.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.viewpager.widget.ViewPager

/**
 * The community page's outer scroll view: the header rows above a pager. [setOffsets] gives the
 * header height ([top]: how far the page scrolls before the pager's lists take over) and the height
 * the pager gets ([bottom]: the visible height below the toolbar), which [setViewPager] applies.
 */
class GameNestScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NestedScrollView(context, attrs) {

    private var top = 0
    private var bottom = 0

    fun setOffsets(top: Int, bottom: Int) {
        this.top = top
        this.bottom = bottom
    }

    fun setViewPager(pager: ViewPager?) {
        val params = pager?.layoutParams ?: return
        // The params are replaced only when the height differs, since assigning layoutParams
        // requests a new layout.
        if (bottom > 0 && params.height != bottom) {
            params.height = bottom
            pager.layoutParams = params
        }
    }

    // Scrolling up inside the pager first scrolls the header away, up to [top].
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        if (dy > 0 && scrollY < top) {
            // For example, with top 300, scrollY 250 and dy 80, the page scrolls 50 and reports 50
            // consumed, leaving 30 for the list.
            val step = minOf(dy, top - scrollY)
            scrollBy(0, step)
            consumed[1] = step
            return
        }
        super.onNestedPreScroll(target, dx, dy, consumed, type)
    }
}
