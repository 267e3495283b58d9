package com.tencent.wegame.framework.moment.praise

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
import retrofit2.http.Url

/**
 * Sends a praise (or takes it back) for one target to the backend path [path]; the subclass names
 * the path. [Callback.onResult] gets 0 on success, else the failure code and message.
 */
abstract class PraiseRequest {
    protected abstract val path: String

    fun interface Callback {
        fun onResult(code: Int, msg: String)
    }

    /** Praises [iid] (of comment app / type [type]) when [praise], else takes the praise back. */
    fun praise(iid: String, type: Int, praise: Boolean, callback: Callback) {
        val userId = ServiceManager.get(SessionServiceProtocol::class.java)?.userId() ?: ""
        val call = ServiceRequestBuilder.get(ServerConfig.ServerType.PROFILE).create(PraiseApi::class.java)
                .post(path, PraiseParam(userId, iid, type, if (praise) 1 else 0))
        CacheHttp.request(call, CacheMode.NetworkOnly, object : ApiCallback<ResponseBase> {
            override fun onResponse(call: Call<ResponseBase>, response: ResponseBase) {
                callback.onResult(response.result, response.errmsg)
            }

            override fun onFailure(call: Call<ResponseBase>, code: Int, msg: String, t: Throwable) {
                callback.onResult(code, msg)
            }
        })
    }

    class PraiseParam(
            @JvmField val user_id: String,
            @JvmField val iid: String,
            @JvmField val type: Int,
            @JvmField val praise: Int
    )

    interface PraiseApi {
        @POST
        fun post(@Url path: String, @Body param: PraiseParam): Call<ResponseBase>
    }
}
