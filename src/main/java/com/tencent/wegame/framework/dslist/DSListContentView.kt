package com.tencent.wegame.framework.dslist

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * The content of a data-source list page: the pull-to-refresh list and, over it, the page's empty
 * view ([setEmptyView]), shown by [showEmpty] when the list has nothing.
 */
class DSListContentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val list = WGSmartRefreshRecyclerView(context)
    private var emptyView: View? = null

    init {
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setEmptyView(view: View) {
        emptyView?.let { removeView(it) }
        emptyView = view
        view.visibility = View.GONE
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun showEmpty(show: Boolean) {
        emptyView?.visibility = if (show) View.VISIBLE else View.GONE
    }
}
