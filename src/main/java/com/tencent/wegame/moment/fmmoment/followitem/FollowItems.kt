/*
 * Binds a follow recommendation into a list row. The three subclasses only choose the layout. The
 * binding they share writes the name, and it loads the icon URL with Glide when the chosen layout
 * has an avatar view.
 */
package com.tencent.wegame.moment.fmmoment.followitem

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.fire.gamer.R
import com.tencent.wegame.moment.fmmoment.models.FollowBean
import lib.framework.adapter.core.base.BaseViewHolder
import lib.framework.adapter.core.item.BaseItem

/**
 * A follow recommendation card: the user's name, and the avatar where the card's layout has one.
 * The three kinds differ by layout.
 */
abstract class FollowItem(context: Context, bean: FollowBean) : BaseItem<FollowBean>(context, bean) {
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.findViewById<TextView>(R.id.follow_name).text = bean.name
        // The avatar is looked up with a safe call, so a layout without an avatar view, such as
        // the name-only one, skips image loading instead of failing. Glide.with(icon) ties the
        // load to that view.
        holder.itemView.findViewById<ImageView>(R.id.follow_icon)?.let { icon ->
            Glide.with(icon).load(bean.icon).into(icon)
        }
    }
}

/** Type 1: a large card with avatar and name. */
class FollowTypeOneItem(context: Context, bean: FollowBean) : FollowItem(context, bean) {
    override fun getLayoutId() = R.layout.moment_follow_item_one
}

/** Type 2: a row with a small avatar and the name. */
class FollowTypeTwoItem(context: Context, bean: FollowBean) : FollowItem(context, bean) {
    override fun getLayoutId() = R.layout.moment_follow_item_two
}

/** Any other type: the name only. */
class FollowTypeThreeItem(context: Context, bean: FollowBean) : FollowItem(context, bean) {
    override fun getLayoutId() = R.layout.moment_follow_item_three
}
