package lib.framework.adapter.core.base

import android.content.Context

/**
 * Base of every item of the app's list framework: one list row with its own layout, bound to a
 * recycled [BaseViewHolder] at a position.
 */
abstract class LiveLabelItem(val context: Context) {

    /** Layout resource the adapter inflates for this item. */
    abstract fun getLayoutId(): Int

    /** Shows this item in [viewHolder], the row at [position]. */
    abstract fun bindViewHolder(viewHolder: BaseViewHolder, position: Int)
}
