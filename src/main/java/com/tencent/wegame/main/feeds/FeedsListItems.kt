/*
 * Two list rows for the feed fragment: a status row whose text is null while loading and a string
 * otherwise, and a split row that only inflates a layout id. The status row's isShown decides
 * whether the list adds that row at all.
 */
package com.tencent.wegame.main.feeds

import android.content.Context
import android.widget.TextView
import lib.framework.adapter.core.base.BaseViewHolder
import lib.framework.adapter.core.base.LiveLabelItem

/**
 * The row a feed list shows instead of entries: nothing while loading ([reset]), "no content"
 * when a page came back empty ([showEmpty]) or the error of a failed load ([showError]).
 */
class FeedsEmptyItem(context: Context) : LiveLabelItem(context) {
    private var text: String? = null

    fun reset() {
        text = null
    }

    fun showEmpty() {
        text = context.getString(R.string.feeds_list_empty)
    }

    fun showError(msg: String) {
        // An empty message falls back to the generic error string, so an error row never shows
        // blank text.
        text = msg.ifEmpty { context.getString(R.string.feeds_list_error) }
    }

    /** Whether the row has something to say (not in the loading state). */
    fun isShown(): Boolean = text != null

    override fun getLayoutId(): Int = R.layout.feeds_empty_item

    override fun bindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        viewHolder.findViewById<TextView>(R.id.feeds_empty_text).text = text ?: ""
    }
}

/** The line between the entries a refresh brought and the ones shown before, in the given layout. */
class FeedsSplitItem(context: Context, private val layoutId: Int) : LiveLabelItem(context) {
    override fun getLayoutId(): Int = layoutId

    override fun bindViewHolder(viewHolder: BaseViewHolder, position: Int) {}
}
