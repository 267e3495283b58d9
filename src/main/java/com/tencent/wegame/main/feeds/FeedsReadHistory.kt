/*
 * Keeps a set of content ids as one string set in a private preferences file. add ignores empty
 * ids, copies the stored set before changing it, because a set returned by getStringSet must not
 * be modified, and writes only when the id is new. count returns the set's size.
 */
package com.tencent.wegame.main.feeds

import android.content.Context
import com.tencent.wegame.core.AppContextHolder

/** The feed entries the user opened from the feed cards (their content ids), kept in preferences. */
object FeedsReadHistory {
    private const val PREFS = "feeds_read_history"
    private const val KEY = "content_ids"

    private fun prefs() = AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun add(contentId: String) {
        if (contentId.isEmpty()) return
        val ids = HashSet(prefs().getStringSet(KEY, emptySet()) ?: emptySet())
        if (ids.add(contentId)) prefs().edit().putStringSet(KEY, ids).apply()
    }

    @JvmStatic
    fun count(): Int = prefs().getStringSet(KEY, emptySet())?.size ?: 0
}
