/*
 * Retrofit interface for the comment backend, with Gson-named request and response classes. The
 * companion builds the service on the profile server and reads the session's user id. It sends
 * calls through CacheHttp network-only, folding a non-zero result into the same failure path as a
 * transport error.
 */
package com.tencent.wegame.comment

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.main.commont_api.CommentInfo
import com.tencent.wegamex.service.business.SessionServiceProtocol
import infra.network.cachehttp.ApiCallback
import infra.network.cachehttp.CacheHttp
import infra.network.cachehttp.ResponseBase
import infra.network.cachehttp.mode.CacheMode
import infra.platform.service.manager.ServiceManager
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The backend requests of the comment service: a page of comments, a new comment, a deletion. */
interface CommentApi {
    /** Which comment thread: comment app id, target type, target id, channel and business id. */
    class ListParam(
            @SerializedName("user_id") val userId: String,
            @SerializedName("app_id") val appId: Int,
            @SerializedName("target_type") val targetType: Int,
            @SerializedName("iid") val iid: String,
            @SerializedName("channel") val channel: String,
            @SerializedName("biz_id") val bizId: String,
            @SerializedName("start") val start: String,
            @SerializedName("num") val num: Int
    )

    /**
     * One page: the comments, the cursor to send as start for the next page, whether more exist
     * and the thread's total; fields missing from the answer keep these defaults.
     */
    class ListRsp : ResponseBase() {
        var comments: List<CommentInfo>? = null
        var next: String? = null
        @SerializedName("has_more")
        var hasMore: Boolean = false
        var total: Int = 0
    }

    /**
     * InputBarController's send button fills bizId with "0" and targetCommentId with an empty
     * string.
     */
    class SubmitParam(
            @SerializedName("user_id") val userId: String,
            @SerializedName("app_id") val appId: Int,
            @SerializedName("target_type") val targetType: Int,
            @SerializedName("iid") val iid: String,
            @SerializedName("channel") val channel: String,
            @SerializedName("biz_id") val bizId: String,
            @SerializedName("target_comment_id") val targetCommentId: String,
            @SerializedName("content") val content: String
    )

    /**
     * commentCount starts at -1 so an answer without comment_count can be told apart from a real
     * 0; InputBarController then counts up locally.
     */
    class SubmitRsp : ResponseBase() {
        @SerializedName("comment_id")
        var commentId: String = ""
        var nick: String = ""
        @SerializedName("comment_count")
        var commentCount: Int = -1
        @SerializedName("reply_count")
        var replyCount: Int = 0
    }

    /**
     * Identifies the comment to remove by user, comment app, thread id and comment id.
     */
    class DeleteParam(
            @SerializedName("user_id") val userId: String,
            @SerializedName("app_id") val appId: Int,
            @SerializedName("iid") val iid: String,
            @SerializedName("comment_id") val commentId: String
    )

    @POST("comment/get_comment_list")
    fun list(@Body param: ListParam): Call<ListRsp>

    @POST("comment/submit_comment")
    fun submit(@Body param: SubmitParam): Call<SubmitRsp>

    @POST("comment/delete_comment")
    fun delete(@Body param: DeleteParam): Call<ResponseBase>

    companion object {
        /**
         * Builds a new Retrofit proxy on each call, from the PROFILE server's request builder.
         */
        fun create(): CommentApi =
                ServiceRequestBuilder.get(ServerConfig.ServerType.PROFILE).create(CommentApi::class.java)

        /**
         * Empty string when no session service is registered or it returns a null user id.
         */
        fun userId(): String = ServiceManager.get(SessionServiceProtocol::class.java)?.userId() ?: ""

        /**
         * Sends [call]; [done] gets the response when its result is 0, else null with the failure
         * code (the result, or the transport code) and message.
         */
        fun <T : ResponseBase> send(call: Call<T>, done: (T?, Int, String) -> Unit) {
            // NetworkOnly: every call goes to the server and is never answered from cache.
            CacheHttp.request(call, CacheMode.NetworkOnly, object : ApiCallback<T> {
                override fun onResponse(call: Call<T>, response: T) {
                    // Callers test the response for null rather than the code, since only the
                    // success path passes a bean.
                    if (response.result == 0) done(response, 0, "") else done(null, response.result, response.errmsg)
                }

                override fun onFailure(call: Call<T>, code: Int, msg: String, t: Throwable) {
                    done(null, code, msg)
                }
            })
        }
    }
}
