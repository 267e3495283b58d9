/*
 * A horizontally scrolling row of tab titles kept in step with a ViewPager. setViewPager stores
 * the pager, listens for page changes and builds the titles. The strip is rebuilt only in
 * refreshTabs, so it must be called again whenever the adapter's page count or titles change.
 * Tapping a title sets the pager's current item, which fires onPageSelected and moves the bold
 * selection.
 */
package com.tencent.wegame.moment.fminfo.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

/**
 * The tab strip of the game info tab: one title per page of the bound [ViewPager] (its page
 * titles, rebuilt by [refreshTabs]); tapping a title shows that page and the current page's title
 * is shown selected (bold).
 */
class GameInfoTopBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    private val strip = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    private var viewPager: ViewPager? = null

    init {
        isHorizontalScrollBarEnabled = false
        addView(strip, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun setViewPager(pager: ViewPager) {
        viewPager = pager
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = select(position)
        })
        refreshTabs()
    }

    /** Rebuilds the titles from the pager's adapter. */
    fun refreshTabs() {
        // The strip is cleared first so a rebuild never duplicates titles; with no pager or
        // adapter it stays empty.
        strip.removeAllViews()
        val pager = viewPager ?: return
        val adapter = pager.adapter ?: return
        // 12dp of side padding in pixels, e.g. 36 px at density 3.0.
        val padding = (12 * resources.displayMetrics.density).toInt()
        for (i in 0 until adapter.count) {
            strip.addView(TextView(context).apply {
                text = adapter.getPageTitle(i)
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                setPadding(padding, 0, padding, 0)
                setOnClickListener { pager.currentItem = i }
            }, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }
        // Marks the pager's current page, since the freshly built titles all start unselected.
        select(pager.currentItem)
    }

    private fun select(position: Int) {
        for (i in 0 until strip.childCount) {
            val tab = strip.getChildAt(i) as TextView
            tab.isSelected = i == position
            tab.typeface = if (i == position) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }
}
