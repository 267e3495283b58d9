/*
 * Declares the follow-state endpoints and wraps each one in a companion helper. The helper builds
 * the call against the PROFILE server, sends it network-only through CacheHttp and hands the
 * outcome to a Protocol.Callback. Both helpers pass on the server's own result code and message,
 * so a reply with a nonzero result reaches the caller as an error even though the call itself
 * succeeded. Transport failures pass their own code and message, with a null bean.
 */
package com.tencent.wegame.livestream.protocol

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.appbase.Protocol
import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.core.ServiceRequestBuilder
import infra.network.cachehttp.ApiCallback
import infra.network.cachehttp.CacheHttp
import infra.network.cachehttp.mode.CacheMode
import infra.platform.foundation.log.LogUtil
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/** Follow (subscribe to) the anchor of live [live_id], or stop when [follow] is false. */
class SetFollowStateParam(val live_id: Long, val follow: Boolean)

/** Whether the user follows the anchor of live [live_id]. */
class QueryFollowStateParam(val live_id: Long)

class QueryFollowStateResult {
    var result: Int = -1
    var errmsg: String? = null
    @SerializedName("followed_by_me")
    var followedByMe: Boolean = false
}

class SetFollowStateResult {
    var result: Int = -1
    var errmsg: String? = null
}

/** Sets or asks whether the user follows a live's anchor. */
interface FollowStateProtocol {
    @POST("live/get_follow_state")
    @Headers("Content-Type: application/json; charset=utf-8")
    fun queryFollowState(@Body param: QueryFollowStateParam): Call<QueryFollowStateResult>

    @POST("live/set_follow_state")
    @Headers("Content-Type: application/json; charset=utf-8")
    fun setFollowState(@Body param: SetFollowStateParam): Call<SetFollowStateResult>

    companion object {
        /** Asks whether the user follows [liveId]; [callback] gets 0 and the state on success, else the error. */
        fun queryFollowState(tag: String, liveId: Long, callback: Protocol.Callback<QueryFollowStateResult>) {
            LogUtil.d(tag, "queryFollowState liveId=$liveId")
            // The interface is created from the PROFILE server's builder anew on every call.
            val call = ServiceRequestBuilder.get(ServerConfig.ServerType.PROFILE)
                .create(FollowStateProtocol::class.java)
                .queryFollowState(QueryFollowStateParam(liveId))
            // NetworkOnly asks the server every time instead of answering from a cache.
            CacheHttp.request(call, CacheMode.NetworkOnly, object : ApiCallback<QueryFollowStateResult> {
                override fun onResponse(call: Call<QueryFollowStateResult>, response: QueryFollowStateResult) {
                    // The whole reply is passed on, so callers could still read followedByMe when
                    // result is nonzero.
                    callback.onResult(response.result, response.errmsg, response)
                }

                override fun onFailure(call: Call<QueryFollowStateResult>, code: Int, msg: String, t: Throwable) {
                    // t is not passed on; only the code and message reach the caller.
                    callback.onResult(code, msg, null)
                }
            })
        }

        /** Follows or unfollows [liveId]; [callback] gets 0 and true on success, else the error. */
        fun setFollowState(tag: String, liveId: Long, newValue: Boolean, callback: Protocol.Callback<Boolean>) {
            LogUtil.d(tag, "setFollowState liveId=$liveId follow=$newValue")
            val call = ServiceRequestBuilder.get(ServerConfig.ServerType.PROFILE)
                .create(FollowStateProtocol::class.java)
                .setFollowState(SetFollowStateParam(liveId, newValue))
            CacheHttp.request(call, CacheMode.NetworkOnly, object : ApiCallback<SetFollowStateResult> {
                override fun onResponse(call: Call<SetFollowStateResult>, response: SetFollowStateResult) {
                    // The Boolean is true exactly when result is 0, so it mirrors the code rather
                    // than the new follow state.
                    callback.onResult(response.result, response.errmsg, response.result == 0)
                }

                override fun onFailure(call: Call<SetFollowStateResult>, code: Int, msg: String, t: Throwable) {
                    // A failure gives a null bean, unlike the false given for a nonzero result.
                    callback.onResult(code, msg, null)
                }
            })
        }
    }
}
