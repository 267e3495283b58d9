/*
 * Declares the JSON request and reply for checking whether a live is on air, each with a short
 * toString form for logs.
 */
package com.tencent.wegame.livestream.protocol

import com.google.gson.annotations.SerializedName
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/** Asks whether live [liveId] is on air. */
class CheckLiveOpenReq {
    /**
     * Sent on the wire as live_id while the Kotlin name stays liveId.
     */
    @SerializedName("live_id")
    var liveId: Long = 0

    override fun toString(): String = "{liveId=$liveId}"
}

/** [result] 0 is success; [opened] tells whether the live is on air (null when not known). */
class CheckLiveOpenRsp {
    /**
     * Starts at -1, so the reply counts as success only when the server sets it to 0.
     */
    var result: Int = -1
    var errmsg: String? = null
    var opened: Boolean? = null

    override fun toString(): String = "{result=$result, errmsg=$errmsg, opened=$opened}"
}

interface CheckLiveOpenProtocol {
    @POST("live/check_live_open")
    @Headers("Content-Type: application/json; charset=utf-8")
    fun get(@Body req: CheckLiveOpenReq): Call<CheckLiveOpenRsp>
}
