/*
 * Posts a follow or unfollow to the profile server and turns every outcome into exactly one
 * callback call. Callers such as FollowButtonHelper can therefore rely on hearing back once per
 * request.
 */
package com.tencent.wegame.moment.fmmoment.helper

import androidx.annotation.Keep
import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.service.business.UserFollowCallback
import com.tencent.wegamex.service.business.SessionServiceProtocol
import infra.network.cachehttp.ApiCallback
import infra.network.cachehttp.CacheHttp
import infra.network.cachehttp.ResponseBase
import infra.network.cachehttp.mode.CacheMode
import infra.platform.service.manager.ServiceManager
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Follows or unfollows a user for the signed-in user (backend mwg_user_proxy/set_follow) and
 * answers the callback: event 0 with the new state on success, otherwise the error code and the
 * state as it was.
 */
class UserFollowHelper {

    @Keep
    class Param(val user_id: String, val target_id: String, val moment_id: String, val follow: Int)

    interface Api {
        @POST("mwg_user_proxy/set_follow")
        fun post(@Body param: Param): Call<ResponseBase>
    }

    fun requestFollow(uid: String, momentId: String, follow: Boolean, callback: UserFollowCallback) {
        // Without a session service or user id, the request still goes out, with an empty user_id.
        val me = ServiceManager.findService(SessionServiceProtocol::class.java)?.userId() ?: ""
        val call = ServiceRequestBuilder.get(ServerConfig.ServerType.PROFILE).create(Api::class.java)
            .post(Param(me, uid, momentId, if (follow) 1 else 0))
        CacheHttp.request(call, CacheMode.NetworkOnly, object : ApiCallback<ResponseBase> {
            override fun onResponse(call: Call<ResponseBase>, response: ResponseBase) {
                // For example, follow=true answered with result 0 gives (0, "", true); answered
                // with result 5, it gives (5, errmsg, false).
                if (response.result == 0) callback.onResult(0, "", follow)
                else callback.onResult(response.result, response.errmsg, !follow)
            }

            override fun onFailure(call: Call<ResponseBase>, code: Int, msg: String, t: Throwable) {
                callback.onResult(code, msg, !follow)
            }
        })
    }
}
