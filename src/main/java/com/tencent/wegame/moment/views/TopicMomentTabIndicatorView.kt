/*
 * Draws the topic tab row as plain TextViews in a horizontal LinearLayout. setTabTitles rebuilds
 * the children, one per title in order, and setSelectedTab walks them by index. The child index of
 * a title is therefore its tab index.
 */
package com.tencent.wegame.moment.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.wegame.widgets.viewpager.TabHelper

/** The tab row of the topic page: one title per tab, the selected one in bold and full colour. */
class TopicMomentTabIndicatorView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), TabHelper.TabBar {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    override fun setTabTitles(titles: List<String>, onTabClick: (Int) -> Unit) {
        // Drops the old titles so that a second call replaces the row instead of adding to it.
        removeAllViews()
        titles.forEachIndexed { index, title ->
            addView(TextView(context).apply {
                text = title
                textSize = 15f
                setPadding(0, 0, (16 * resources.displayMetrics.density).toInt(), 0)
                setOnClickListener { onTabClick(index) }
            })
        }
    }

    override fun setSelectedTab(index: Int) {
        for (i in 0 until childCount) {
            // Assumes every child is a TextView, which holds as long as only setTabTitles adds
            // children.
            val tab = getChildAt(i) as TextView
            tab.isSelected = i == index
            tab.typeface = if (i == index) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            tab.alpha = if (i == index) 1f else 0.6f
        }
    }
}
