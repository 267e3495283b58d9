/*
 * Implementations answer through the callback, possibly later. BaseListFragment keeps only one
 * request open at a time.
 */
package com.tencent.wegame.list

import android.content.Context

/**
 * Loads the pages of a [BaseListFragment]: [load] gets the list's params and whether it is a
 * refresh (first page) and answers with code 0 and a [Result], or an error code and message.
 */
interface ListDataSource {

    /** One page: the list items to show and whether more pages follow. */
    class Result(@JvmField val items: List<Any>, @JvmField val hasMore: Boolean)

    /**
     * A fun interface, so callers can pass a lambda, as BaseListFragment does.
     */
    fun interface Callback {
        fun onResult(code: Int, msg: String, result: Result?)
    }

    fun load(context: Context, params: Map<String, Any?>, isRefresh: Boolean, callback: Callback)
}
