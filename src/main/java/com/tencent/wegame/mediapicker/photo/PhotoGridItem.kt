/*
 * Binds one photo cell in a grid list. It loads the image from the item's path, shows the
 * selection badge and overlays, and turns taps into events posted through the base item. Tapping
 * the small select area posts "onSelectedImg", and tapping elsewhere on the cell posts
 * "gotoAlbumImgGallery". Both events carry the same PhotoItem, so a listener can tell the two taps
 * apart only by event name.
 */
package com.tencent.wegame.mediapicker.photo

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tencent.wegame.framework.common.imageloader.ImageLoader
import com.tencent.wegame.framework.resource.ResourceHelper
import com.tencent.wegame.mediapicker.R
import lib.framework.adapter.core.base.BaseViewHolder
import lib.framework.adapter.core.item.BaseItem
import java.io.File

internal class PhotoGridItem(context: Context, private val item: PhotoItem) :
    BaseItem<PhotoItem>(context, item) {

    override fun getLayoutId(): Int = R.layout.media_listitem_photo_grid

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The path is wrapped in File and read back as a string before loading, and the
        // placeholder drawable is shown until the image arrives.
        ImageLoader.with(context).load(File(item.path).path)
            .placeholder(ResourceHelper.getDrawable(context))
            .into(holder.findViewById<ImageView>(R.id.img))

        val selected = item.selected
        holder.findViewById<TextView>(R.id.select_state).isSelected = selected
        // The badge number is 1-based: an item with index 0 shows "1", and an unselected item
        // shows no text at all.
        holder.findViewById<TextView>(R.id.select_state).text =
            if (selected) (item.index + 1).toString() else null
        holder.findViewById<View>(R.id.select_state_click).setOnClickListener {
            postEvent(
                "onSelectedImg",
                getItem()
            )
        }
        holder.findViewById<View>(R.id.selected).visibility =
            if (selected) View.VISIBLE else View.GONE
        // The empty listener makes the overlay consume taps while it is visible, so the cell's own
        // gallery click below does not fire.
        holder.findViewById<View>(R.id.unselectable).setOnClickListener { }
        // The overlay covers only an item flagged unselectable that is not selected.
        holder.findViewById<View>(R.id.unselectable).visibility =
            if (item.unselectable && !selected) View.VISIBLE else View.GONE

        holder.itemView.setOnClickListener {
            postEvent(
                "gotoAlbumImgGallery",
                getItem()
            )
        }
    }

    fun getItem(): PhotoItem {
        return item
    }
}
