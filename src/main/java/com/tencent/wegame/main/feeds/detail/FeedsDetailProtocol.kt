/*
 * Declares the Retrofit POST that sends a NewsInfoParam and parses the detail into NewsInfoRsp.
 */
package com.tencent.wegame.main.feeds.detail

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The feed detail request (article or video with its counts). */
interface FeedsDetailProtocol {
    @POST("feeds/get_feeds_detail")
    fun query(@Body param: NewsInfoParam): Call<NewsInfoRsp>
}
