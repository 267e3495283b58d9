/*
 * Each call builds a one-off request to the profile server type and posts the game id and its
 * source as a JSON body. The answer, success or failure, goes only to the log.
 */
package com.tencent.wegame.gamestore.service

import androidx.annotation.Keep
import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.service.business.GameSubscribeProtocol
import infra.network.cachehttp.ApiCallback
import infra.network.cachehttp.CacheHttp
import infra.network.cachehttp.ResponseBase
import infra.network.cachehttp.mode.CacheMode
import infra.platform.foundation.log.LogUtil
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/** Posts a game reservation (the game id and where it came from) to the store backend. */
class GameSubscribeService : GameSubscribeProtocol {

    override fun sendSubscribeEvent(eventId: String, from: Int, callback: GameSubscribeProtocol.SubscribeCallback) {
        // get picks the server by type, and create builds the GameSubscribeRequest proxy. postReq
        // returns a Retrofit Call that has not been sent yet.
        val call = ServiceRequestBuilder.get(ServerConfig.ServerType.PROFILE)
            .create(GameSubscribeRequest::class.java)
            .postReq(GameSubscribeParam(eventId, from))
        // NetworkOnly sends the request to the network every time and never answers it from a
        // cache. ResponseBase is the type the reply body is parsed into.
        CacheHttp.request(call, CacheMode.NetworkOnly, object : ApiCallback<ResponseBase> {
            override fun onResponse(call: Call<ResponseBase>, response: ResponseBase) {
                // result and errmsg are written to the log and used nowhere else.
                LogUtil.i(TAG, "game $eventId subscribe from $from: result ${response.result} ${response.errmsg}")
            }

            override fun onFailure(call: Call<ResponseBase>, code: Int, msg: String, t: Throwable) {
                LogUtil.w(TAG, "game $eventId subscribe from $from failed: $code $msg")
            }
        }, ResponseBase::class.java)
    }

    companion object {
        private const val TAG = "GameSubscribe"
    }
}

@Keep
class GameSubscribeParam(val game_id: String, val from: Int)

@Keep
interface GameSubscribeRequest {
    @POST("proxy/index/wegameapp_store_main/subscribe_game")
    @Headers("Content-Type: application/json; charset=utf-8")
    fun postReq(@Body param: GameSubscribeParam): Call<ResponseBase>
}
