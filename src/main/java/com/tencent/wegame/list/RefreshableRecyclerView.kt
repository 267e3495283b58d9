/*
 * BaseListFragment sets refreshAction to its load(true). Until then, startRefresh only scrolls to
 * the top.
 */
package com.tencent.wegame.list

import android.content.Context
import android.util.AttributeSet
import com.tencent.wegame.framework.dslist.WGSmartRefreshRecyclerView

/** Pull-to-refresh list of [BaseListFragment]; [startRefresh] refreshes it from code. */
class RefreshableRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WGSmartRefreshRecyclerView(context, attrs) {

    internal var refreshAction: (() -> Unit)? = null

    /** Scrolls to the top and reloads the first page. */
    fun startRefresh() {
        // Scrolling first puts the list at its top before the new page arrives.
        recyclerView.scrollToPosition(0)
        refreshAction?.invoke()
    }
}
