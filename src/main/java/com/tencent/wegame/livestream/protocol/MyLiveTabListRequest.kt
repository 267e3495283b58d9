/*
 * Fetches the user's live tabs and broadcasts them on TopicBus instead of returning them. create
 * makes a request tagged with a reason, and send posts it network-only. A reply with result 0 is
 * posted on TOPIC, where LiveAndMatchFragment listens. Failures and nonzero results are only
 * logged, so subscribers hear nothing and keep whatever they already show.
 */
package com.tencent.wegame.livestream.protocol

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.bus.TopicBus
import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.service.business.MyLiveTabListUpdateEventParam
import com.tencent.wegame.service.business.bean.TabBaseBean
import infra.network.cachehttp.ApiCallback
import infra.network.cachehttp.CacheHttp
import infra.network.cachehttp.mode.CacheMode
import infra.platform.foundation.log.LogUtil
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * The reason is sent to the server as well as carried back in the event.
 */
class MyLiveTabListParam(val reason: String)

/** The user's live tabs ([myTabList], in order) and the tabs he can still add ([otherTabList]). */
class MyLiveTabListResult {
    var result: Int = -1
    var errmsg: String? = null
    @SerializedName("my_tab_list")
    var myTabList: List<TabBaseBean>? = null
    @SerializedName("other_tab_list")
    var otherTabList: List<TabBaseBean>? = null
}

interface MyLiveTabListProtocol {
    @POST("live/get_my_live_tab_list")
    @Headers("Content-Type: application/json; charset=utf-8")
    fun get(@Body param: MyLiveTabListParam): Call<MyLiveTabListResult>
}

/**
 * Pulls the user's live tabs; a successful answer is posted on topic [TOPIC] as a
 * [MyLiveTabListUpdateEventParam] carrying the [reason] the request was sent for.
 */
class MyLiveTabListRequest private constructor(private val reason: String) {

    fun send() {
        val call = ServiceRequestBuilder.get(ServerConfig.ServerType.PROFILE)
            .create(MyLiveTabListProtocol::class.java)
            .get(MyLiveTabListParam(reason))
        CacheHttp.request(call, CacheMode.NetworkOnly, object : ApiCallback<MyLiveTabListResult> {
            override fun onResponse(call: Call<MyLiveTabListResult>, response: MyLiveTabListResult) {
                // A nonzero result ends here after logging, and no event is posted.
                if (response.result != 0) {
                    LogUtil.w(TAG, "[$reason] result=${response.result} ${response.errmsg}")
                    return
                }
                // Null lists become empty, so subscribers always receive two non-null lists.
                TopicBus.getInstance().post(
                    TOPIC,
                    MyLiveTabListUpdateEventParam(response.myTabList.orEmpty(), response.otherTabList.orEmpty(), reason)
                )
            }

            override fun onFailure(call: Call<MyLiveTabListResult>, code: Int, msg: String, t: Throwable) {
                // A transport failure is only logged, and subscribers are not told.
                LogUtil.w(TAG, "[$reason] failed $code($msg)")
            }
        })
    }

    companion object {
        private const val TAG = "MyLiveTabListRequest"
        const val TOPIC = "my_live_tab_list_update"

        /**
         * The only way to build a request, since the constructor is private; each call makes a new
         * request, and send can run on it more than once.
         */
        fun create(reason: String) = MyLiveTabListRequest(reason)
    }
}
