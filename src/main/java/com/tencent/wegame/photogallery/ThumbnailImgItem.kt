/*
 * Binds one thumbnail cell from a ThumbnailImgBean. The selected flag picks the item background,
 * hideUnselectedBg toggles the unselected overlay, and the image is loaded by URL with caching.
 * The same drawable is used as placeholder and error image.
 */
package com.tencent.wegame.photogallery

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.tencent.wegame.framework.common.imageloader.ImageLoader
import com.tencent.wegame.framework.resource.ResourceHelper
import lib.framework.adapter.core.base.BaseViewHolder
import lib.framework.adapter.core.base.LiveLabelItem
import org.jetbrains.anko.backgroundDrawable

class ThumbnailImgItem(context: Context, val thumbnailImgBean: ThumbnailImgBean) : LiveLabelItem(context) {

    override fun getLayoutId(): Int {
        return R.layout.thumbnail_img_item
    }

    override fun bindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        // Both branches set the background because a recycled holder would otherwise keep the
        // previous item's drawable.
        if (thumbnailImgBean.selected) {
            viewHolder.itemView.backgroundDrawable = context.resources.getDrawable(R.drawable.thumbnail_img_selectedbg)
        } else {
            viewHolder.itemView.backgroundDrawable = null
        }

        if (thumbnailImgBean.hideUnselectedBg) {
            // INVISIBLE, not GONE, so the overlay keeps its space in the layout.
            viewHolder.findViewById<View>(R.id.unselected_bg).visibility = View.INVISIBLE
        } else {
            viewHolder.findViewById<View>(R.id.unselected_bg).visibility = View.VISIBLE
        }

        // One drawable serves as both placeholder and error image, so a failed load looks like a
        // load still pending.
        val resource = ResourceHelper.getDrawable(context)
        ImageLoader.with(context)
            .load(thumbnailImgBean.imgurl)
            .enableCache()
            .placeholder(resource)
            .error(resource)
            .into(viewHolder.findViewById<ImageView>(R.id.img))
    }
}
