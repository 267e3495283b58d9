/*
 * Bundles the collect requests with three helpers that callers chain. userId reads the session
 * user, or an empty string when there is none. create builds the client for the profile server.
 * send runs a call and folds success, error answers and failures into one callback.
 * CollectIconHelper and FeedCollector both follow this path.
 */
package com.tencent.wegame.main.feeds.collect

import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegamex.service.business.SessionServiceProtocol
import infra.network.cachehttp.ApiCallback
import infra.network.cachehttp.CacheHttp
import infra.network.cachehttp.ResponseBase
import infra.network.cachehttp.mode.CacheMode
import infra.platform.service.manager.ServiceManager
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The backend requests behind collecting a feed: its collect state, and collect / take back. */
internal interface CollectApi {
    /**
     * The request body; the field names are the JSON keys. collect is 1 to collect, 0 to take
     * back, and null for the state query.
     */
    class CollectParam(
            @JvmField val user_id: String,
            @JvmField val content_id: String,
            @JvmField val content_type: Int,
            @JvmField val collect: Int? = null
    )

    class CollectStateRsp : ResponseBase() {
        var collected: Boolean = false
    }

    @POST("collect/get_collect_state")
    fun state(@Body param: CollectParam): Call<CollectStateRsp>

    @POST("collect/set_collect")
    fun set(@Body param: CollectParam): Call<ResponseBase>

    companion object {
        fun userId(): String = ServiceManager.get(SessionServiceProtocol::class.java)?.userId() ?: ""

        fun create(): CollectApi =
                ServiceRequestBuilder.get(ServerConfig.ServerType.PROFILE).create(CollectApi::class.java)

        /** Sends [call]; [done] gets the response or null with the failure code and message. */
        fun <T : ResponseBase> send(call: Call<T>, done: (T?, Int, String) -> Unit) {
            CacheHttp.request(call, CacheMode.NetworkOnly, object : ApiCallback<T> {
                override fun onResponse(call: Call<T>, response: T) {
                    // An answer that arrives with a non-zero result counts as a failure: done gets
                    // null with that result code and errmsg.
                    if (response.result == 0) done(response, 0, "") else done(null, response.result, response.errmsg)
                }

                override fun onFailure(call: Call<T>, code: Int, msg: String, t: Throwable) {
                    // Transport failures pass on the library's code and message; the throwable is
                    // not handed on.
                    done(null, code, msg)
                }
            })
        }
    }
}
