/*
 * Feed lists call this to fill themselves: a refresh, then further pages.
 */
package com.tencent.wegame.feedlist

/** Where a feed list gets its data: a refresh ([isCache]: the one after the cached list is shown) and the next page. */
interface FeedsDataProvider {
    fun onRefresh(isCache: Boolean)

    fun onLoadMore()
}
