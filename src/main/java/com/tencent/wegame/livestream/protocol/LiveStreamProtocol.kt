/*
 * Asks for a live's play addresses and exposes the request as an RxJava Observable. Nothing is
 * sent until the Observable is subscribed. Each subscription builds and sends its own network-only
 * call, then either emits the reply once and completes or fails with the transport's Throwable.
 */
package com.tencent.wegame.livestream.protocol

import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.core.ServiceRequestBuilder
import infra.network.cachehttp.ApiCallback
import infra.network.cachehttp.CacheHttp
import infra.network.cachehttp.mode.CacheMode
import infra.platform.foundation.log.LogUtil
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/** Play address request of a live: its live id, chat room id and live type. */
class LiveStreamParam(val live_id: Long, val chat_roomid: Long, val live_type: Int)

/** Asks the backend for the play addresses of a live. */
interface LiveStreamProtocol {
    @POST("live/get_live_stream")
    @Headers("Content-Type: application/json; charset=utf-8")
    fun getLiveStream(@Body param: LiveStreamParam): Call<LiveStreamResult>

    companion object {
        /** The addresses of live [liveId] as one result (or an error); [tag] names the caller in the log. */
        fun getLiveStream(tag: String, liveId: Long, chatRoomId: Long, liveType: Int): Observable<LiveStreamResult> =
            Observable.create { emitter ->
                LogUtil.d(tag, "getLiveStream liveId=$liveId")
                // Built inside create, so each subscriber triggers a separate request.
                val call = ServiceRequestBuilder.get(ServerConfig.ServerType.PROFILE)
                    .create(LiveStreamProtocol::class.java)
                    .getLiveStream(LiveStreamParam(liveId, chatRoomId, liveType))
                CacheHttp.request(call, CacheMode.NetworkOnly, object : ApiCallback<LiveStreamResult> {
                    override fun onResponse(call: Call<LiveStreamResult>, response: LiveStreamResult) {
                        // No result code is checked because LiveStreamResult carries only urls; an
                        // empty or null list is left for the subscriber to handle.
                        emitter.onNext(response)
                        emitter.onComplete()
                    }

                    override fun onFailure(call: Call<LiveStreamResult>, code: Int, msg: String, t: Throwable) {
                        // Only the Throwable reaches the subscriber; the code and msg are dropped.
                        emitter.onError(t)
                    }
                })
            }
    }
}
