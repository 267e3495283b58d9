/*
 * Extends ResponseBase with one page of the feed list. Both lists start out empty, and errorCode
 * is a read-only alias for the inherited result, which the fragment compares with 0.
 */
package com.tencent.wegame.main.feeds

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import infra.network.cachehttp.ResponseBase

/**
 * A page of the feed list: its entries as JSON (each read by its layout_type), the recommendation
 * [strategy], [finished] = 1 on the last page, and the pinned entries [topFeeds] (top-feeds
 * request). [errorCode] is the response's result code (0: success).
 */
class FeedsListRsp : ResponseBase() {
    @SerializedName("list")
    var list: MutableList<JsonObject> = ArrayList()

    @SerializedName("top_feeds")
    var topFeeds: MutableList<JsonObject> = ArrayList()

    @SerializedName("strategy")
    var strategy: Int = 0

    @SerializedName("finished")
    var finished: Int = 0

    val errorCode: Int
        get() = result
}
