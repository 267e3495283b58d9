/*
 * Lets a view built outside the adapter appear as a list row: when the row is bound, ViewItem
 * moves the bean's view into the row's container.
 */
package com.tencent.wegame.moment.views

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.fire.gamer.R
import lib.framework.adapter.core.base.BaseViewHolder
import lib.framework.adapter.core.item.BaseItem

/** A ready-made view to show as one list row (e.g. a header a page builds itself). */
class ViewItemBean(val view: View)

/** The list row of a [ViewItemBean]: puts its view into the row's container. */
class ViewItem(context: Context, bean: ViewItemBean) : BaseItem<ViewItemBean>(context, bean) {

    override fun getLayoutId() = R.layout.moment_view_item

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val container = holder.findViewById<FrameLayout>(R.id.view_item_container)
        // If the view is already in this row, rebinding does nothing. Otherwise the view leaves
        // its old parent first, because a view that has a parent cannot be added again.
        if (bean.view.parent === container) return
        (bean.view.parent as? ViewGroup)?.removeView(bean.view)
        container.removeAllViews()
        container.addView(bean.view)
    }
}
