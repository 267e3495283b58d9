/*
 * Fixed list rows that show one line of text in moment_feed_header_item. Each subclass only
 * supplies the text, read at bind time from the list's argument bundle or from a string resource.
 */
package com.tencent.wegame.moment.fmmoment

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.fire.gamer.R
import lib.framework.adapter.core.base.BaseViewHolder
import lib.framework.adapter.core.base.LiveLabelItem
import org.json.JSONObject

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

/** The room over the game's feeds: its name from the "info" argument (the live room's JSON). */
class GameHeaderItem(context: Context, args: Bundle) : FeedHeaderTextItem(context, args) {
    /**
     * Requires the "info" argument holding valid JSON: a missing argument or bad JSON throws. A
     * JSON without room_name shows an empty string.
     */
    override fun text() = JSONObject(args.getString("info")!!).optString("room_name")
}

/** The anchor over their feeds: the owner's name from the "info" argument (the live room's JSON). */
class UserHeaderItem(context: Context, args: Bundle) : FeedHeaderTextItem(context, args) {
    /**
     * Same rule as the game header: "info" must be present and be valid JSON, and a missing
     * owner_name shows as empty.
     */
    override fun text() = JSONObject(args.getString("info")!!).optString("owner_name")
}

/** The title line between the header and the feeds. */
class FeedListItem(context: Context, args: Bundle) : FeedHeaderTextItem(context, args) {
    override fun text(): CharSequence = context.getString(R.string.moment_game_feeds_title)
}
