/*
 * Retrofit definition of a JSON POST to the topic-detail endpoint. req only returns a Call, and
 * the caller must execute or enqueue it.
 */
package com.tencent.wegame.moment

import androidx.annotation.Keep
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

@Keep
interface GetTopicMomentDetailProtocol {

    @POST("mwg_feeds_proxy/universal_get_topic_detail")
    @Headers("Content-Type: application/json; charset=utf-8")
    fun req(@Body request: GetTopicMomentDetailReq): Call<GetTopicMomentDetailRsp>
}
