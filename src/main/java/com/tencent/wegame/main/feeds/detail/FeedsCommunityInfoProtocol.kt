/*
 * Declares the Retrofit POST that sends a FeedsCommunityInfoParam as JSON and parses the answer
 * into FeedsCommunityInfoRsp.
 */
package com.tencent.wegame.main.feeds.detail

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The request for the community of the game a feed belongs to. */
interface FeedsCommunityInfoProtocol {
    @POST("feeds/get_community_info")
    fun query(@Body param: FeedsCommunityInfoParam): Call<FeedsCommunityInfoRsp>
}
