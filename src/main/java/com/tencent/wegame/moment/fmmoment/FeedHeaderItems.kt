package com.tencent.wegame.moment.fmmoment

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.fire.gamer.R
import lib.framework.adapter.core.base.BaseViewHolder
import lib.framework.adapter.core.base.LiveLabelItem

/**
 * A fixed row over a feed list (an item type of the list args, made with the list's request
 * arguments): one line of text.
 */
abstract class FeedHeaderTextItem(context: Context, protected val args: Bundle) : LiveLabelItem(context) {
    abstract fun text(): CharSequence?

    override fun getLayoutId() = R.layout.moment_feed_header_item

    override fun bindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        viewHolder.findViewById<TextView>(R.id.feed_header_text).text = text()
    }
}

/** The game's introduction ("info" argument) over its feeds. */
class GameHeaderItem(context: Context, args: Bundle) : FeedHeaderTextItem(context, args) {
    override fun text() = args.getString("info")
}

/** The user's introduction ("info" argument) over their feeds. */
class UserHeaderItem(context: Context, args: Bundle) : FeedHeaderTextItem(context, args) {
    override fun text() = args.getString("info")
}

/** The title line between the header and the feeds. */
class FeedListItem(context: Context, args: Bundle) : FeedHeaderTextItem(context, args) {
    override fun text(): CharSequence = context.getString(R.string.moment_game_feeds_title)
}
