/*
 * Renders the take-photo entry in the picker list with its own layout. Once the cell is bound, any
 * tap on it posts a "TakePhoto" event with the value true through the base item.
 */
package com.tencent.wegame.mediapicker.photo

import android.content.Context
import com.tencent.wegame.mediapicker.R
import lib.framework.adapter.core.base.BaseViewHolder
import lib.framework.adapter.core.item.BaseItem

internal class TakePhotoItem(context: Context, item: TakePhotoBean) :
    BaseItem<TakePhotoBean>(context, item) {

    override fun getLayoutId(): Int {
        return R.layout.item_take_photo
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(viewHolder, position)

        viewHolder.itemView.setOnClickListener {
            postEvent("TakePhoto", true)
        }
    }
}
