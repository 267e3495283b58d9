/*
 * Forces every row of the short video list to MATCH_PARENT in both directions when the holder is
 * created. A view without layout params gets new ones, whose zero height is then overwritten.
 */
package com.tencent.wegame.moment.fmmoment.shortvideo

import android.view.View
import android.view.ViewGroup
import lib.framework.adapter.core.base.BaseViewHolder

/** Row holder of the short video list: each row fills the whole list height (one video a screen). */
class ItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
    init {
        itemView.layoutParams = (itemView.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)).apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }
}
