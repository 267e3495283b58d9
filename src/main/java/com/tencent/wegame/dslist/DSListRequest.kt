/*
 * Paging is driven by cursor: each Page's next becomes the cursor of the following load call, and
 * hasMore false ends the chain. The callback carries a null Page when the load fails.
 */
package com.tencent.wegame.dslist

import android.content.Context
import android.os.Bundle

/**
 * A list's data source (the class DSListArgs names): loads one page of beans for the list's
 * request arguments, starting at [cursor] ("" is the first page).
 */
interface DSListRequest {

    /** One answer: [code] 0 is success, [msg] the error text, [data] the result (null on failure). */
    fun interface Callback<T> {
        fun onResult(code: Int, msg: String?, data: T)
    }

    /** A page: its beans, the cursor of the next page and whether there is one. */
    class Page(val beans: List<Any>, val next: String, val hasMore: Boolean)

    fun load(context: Context, args: Bundle, cursor: String, callback: Callback<Page?>)
}
