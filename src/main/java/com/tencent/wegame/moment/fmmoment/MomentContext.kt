/*
 * Per-list context handed to the feed cards. It reads scene and game from the owner fragment's
 * list arguments on every call. It owns one text formatter and one title helper for all cards. It
 * must be released when the list's view goes, so that the fragment is no longer held.
 */
package com.tencent.wegame.moment.fmmoment

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wegame.dslist.DSListArgs
import com.tencent.wegame.framework.moment.FeedContext
import com.tencent.wegame.moment.fmmoment.title.TitleAdapterHelper

/**
 * What the feed cards of one moment list share: the list, its adapter, the scene and game of the
 * page ("scene" and "gameId" of [owner]'s list arguments). Sections read it as their theme context.
 */
open class MomentContext(
    recyclerView: RecyclerView,
    val adapter: Any?,
    private var owner: Fragment?
) : FeedContext(recyclerView, recyclerView.recycledViewPool) {

    /** The list scene (MomentScene value); 0 without one. */
    fun getScene(): Int = listArgs().get("scene") as? Int ?: 0

    /** The game the list belongs to; 0 without one. */
    fun getGameId(): Long = (listArgs().get("gameId") as? Number)?.toLong() ?: 0L

    private fun listArgs() = DSListArgs.from(owner?.arguments).args

    private val textFormatter = MomentTextFormatter()
    private val titleAdapterHelper = TitleAdapterHelper()

    /** Formats the cards' texts. */
    fun getTextFormatter(): MomentTextFormatter = textFormatter

    /** Picks the title line of each card. */
    fun getTitleAdapterHelper(): TitleAdapterHelper = titleAdapterHelper

    /** Drops the page and the pooled sections once the list is gone. */
    open fun release() {
        owner = null
        // Clears the section pool inherited from FeedContext, so pooled section views go with the
        // list.
        sectionPool.clear()
    }
}
