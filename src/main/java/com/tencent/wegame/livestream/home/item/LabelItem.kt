/*
 * A fixed list row that only supplies its layout; nothing is bound per position.
 */
package com.tencent.wegame.livestream.home.item

import android.content.Context
import lib.framework.adapter.core.base.BaseViewHolder
import lib.framework.adapter.core.base.LiveLabelItem
import com.tencent.wegame.livestream.R

/** The "Live" label row that other modules put above live content. */
class LabelItem(context: Context) : LiveLabelItem(context) {
    override fun getLayoutId(): Int = R.layout.item_live_label

    /**
     * Left empty because the label layout carries no data that changes per position.
     */
    override fun bindViewHolder(viewHolder: BaseViewHolder, position: Int) {
    }
}
