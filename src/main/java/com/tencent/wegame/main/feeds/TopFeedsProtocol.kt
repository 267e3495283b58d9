/*
 * Declares the Retrofit POST for pinned entries, reusing FeedsListReq as the body and FeedsListRsp
 * as the answer, as the recommended list does.
 */
package com.tencent.wegame.main.feeds

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The entries pinned above the home feed (answered in [FeedsListRsp.topFeeds]). */
interface TopFeedsProtocol {
    @POST("feeds/get_top_feeds")
    fun queryTopFeedsList(@Body req: FeedsListReq): Call<FeedsListRsp>
}
