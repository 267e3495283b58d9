/*
 * Declares the Retrofit POST that fetches one page of recommended feeds, with a FeedsListReq as
 * the JSON body.
 */
package com.tencent.wegame.main.feeds

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The recommended feed list, a page at a time. */
interface MainFeedsProtocol {
    @POST("feeds/get_recommend_feeds")
    fun queryFeedsList(@Body req: FeedsListReq): Call<FeedsListRsp>
}
