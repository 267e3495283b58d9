/*
 * A topic feed data source with its own typed request. load builds a Req from the topic, order and
 * cursor. It POSTs the Req without cache to the backend path named in the args, through the
 * profile server's Retrofit service. The answer goes to the list's callback as a page or as an
 * error code.
 */
package com.tencent.wegame.moment.fmmoment

import android.content.Context
import android.os.Bundle
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.dslist.DSListRequest
import com.tencent.wegame.moment.fmmoment.models.FeedBean
import infra.network.cachehttp.ApiCallback
import infra.network.cachehttp.CacheHttp
import infra.network.cachehttp.ResponseBase
import infra.network.cachehttp.mode.CacheMode
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The feeds of a topic page tab: pages from the backend path of the list args ("url"), for the
 * topic ("topicId") in the order asked ("feedOrder"), 20 at a time from the cursor.
 */
open class TopicFeedSource : DSListRequest {

    @Keep
    class Req(
        @SerializedName("topicid") val topicId: String,
        @SerializedName("feedOrder") val feedOrder: Int,
        @SerializedName("next") val next: String,
        @SerializedName("count") val count: Int
    )

    @Keep
    class Rsp : ResponseBase() {
        @SerializedName("feeds")
        var feeds: List<FeedBean>? = null

        @SerializedName("next")
        var next: String = ""

        @SerializedName("is_finish")
        var isFinish: Boolean = true
    }

    interface Protocol {
        @POST
        fun req(@Url url: String, @Body req: Req): Call<Rsp>
    }

    override fun load(context: Context, args: Bundle, cursor: String, callback: DSListRequest.Callback<DSListRequest.Page?>) {
        // A missing topicId or url becomes an empty string and a missing feedOrder becomes 0; the
        // page size is fixed at 20.
        val req = Req(args.getString("topicId") ?: "", args.getInt("feedOrder"), cursor, 20)
        val call = ServiceRequestBuilder.get(ServerConfig.ServerType.PROFILE)
            .create(Protocol::class.java).req(args.getString("url") ?: "", req)
        CacheHttp.request(call, CacheMode.NetworkOnly, object : ApiCallback<Rsp> {
            override fun onResponse(call: Call<Rsp>, response: Rsp) {
                // A nonzero server result returns early with no page. Otherwise the page's more
                // flag is the inverse of isFinish.
                if (response.result != 0) {
                    callback.onResult(response.result, response.errmsg, null)
                    return
                }
                callback.onResult(0, null, DSListRequest.Page(response.feeds ?: emptyList(), response.next, !response.isFinish))
            }

            override fun onFailure(call: Call<Rsp>, code: Int, msg: String, t: Throwable) {
                callback.onResult(code, msg, null)
            }
        })
    }
}

/** The picked (elite) feeds of a topic: the same request on the elite path its args name. */
class TopicEliteFeedSource : TopicFeedSource()
