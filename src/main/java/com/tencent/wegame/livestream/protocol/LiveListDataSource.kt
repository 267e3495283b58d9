/*
 * Loads a tab's live list from the backend for LiveTabFragment. load reads tab_id, tag_id and
 * tab_type from a Bundle, posts them as a LiveListParam and reduces the reply to a list of
 * LiveInfo for a DSSource.ResultCallback. Unlike the network-only requests beside it, this one
 * asks with CacheThenNetwork and also passes the reply class.
 */
package com.tencent.wegame.livestream.protocol

import com.google.gson.annotations.SerializedName
import android.os.Bundle
import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.dslist.DSSource
import infra.network.cachehttp.ApiCallback
import infra.network.cachehttp.CacheHttp
import infra.network.cachehttp.mode.CacheMode
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/** One live of a list: its id, title, anchor and platform. */
class LiveInfo {
    @SerializedName("live_id")
    var liveId: Long = 0
    var title: String? = null
    @SerializedName("anchor_name")
    var anchorName: String? = null
    @SerializedName("plat_id")
    var platId: Int? = null
}

/**
 * The ids may be null and are sent as they are, with no check.
 */
class LiveListParam(val tab_id: String?, val tag_id: String?, val tab_type: Int)

class LiveListResult {
    var result: Int = -1
    var errmsg: String? = null
    @SerializedName("live_list")
    var liveList: List<LiveInfo>? = null
}

interface LiveListProtocol {
    @POST("live/get_live_list")
    @Headers("Content-Type: application/json; charset=utf-8")
    fun get(@Body param: LiveListParam): Call<LiveListResult>
}

/** Loads the lives of a live tab; [args] hold tab_id, tag_id and tab_type. */
class LiveListDataSource {
    fun load(args: Bundle, callback: DSSource.ResultCallback<List<LiveInfo>>) {
        // A Bundle without tab_id or tag_id sends null for them, and a missing tab_type is sent as
        // 0.
        val call = ServiceRequestBuilder.get(ServerConfig.ServerType.PROFILE)
            .create(LiveListProtocol::class.java)
            .get(LiveListParam(args.getString("tab_id"), args.getString("tag_id"), args.getInt("tab_type")))
        CacheHttp.request(call, CacheMode.CacheThenNetwork, object : ApiCallback<LiveListResult> {
            override fun onResponse(call: Call<LiveListResult>, response: LiveListResult) {
                // A missing list becomes empty, so a reply always yields a non-null list; the code
                // is the server's result, and LiveTabFragment ignores the list when that code is
                // nonzero.
                callback.onResult(response.result, response.errmsg, response.liveList.orEmpty())
            }

            override fun onFailure(call: Call<LiveListResult>, code: Int, msg: String, t: Throwable) {
                // Gives a null result on transport failure, and LiveTabFragment then keeps its
                // current rows.
                callback.onResult(code, msg, null)
            }
        }, LiveListResult::class.java)
    }
}
