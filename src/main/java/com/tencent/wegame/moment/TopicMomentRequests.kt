/*
 * fetchTopicDetail sends one network-only request and reports through DSSource.ResultCallback as
 * code, message and data: data only on success, an error code and message otherwise.
 * createDsListRequest copies params into a new Bundle before adding url, so the caller's Bundle is
 * left unchanged. setFeedOrder edits the fragment's live list arguments and then reloads.
 */
package com.tencent.wegame.moment

import android.os.Bundle
import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.dslist.DSListArgs
import com.tencent.wegame.dslist.DSSource
import com.tencent.wegame.framework.dslist.DSListConfig
import com.tencent.wegame.moment.fmmoment.GameFeedFragment
import com.tencent.wegamex.service.business.SessionServiceProtocol
import infra.network.cachehttp.ApiCallback
import infra.network.cachehttp.CacheHttp
import infra.network.cachehttp.mode.CacheMode
import infra.platform.service.manager.ServiceManager
import retrofit2.Call

/*
 * What the topic page (TopicMomentActivity) asks of the backend and its lists.
 */

/** Asks universal_get_topic_detail for [topicId] (as the signed-in user) and answers [callback]. */
fun fetchTopicDetail(topicId: String, callback: DSSource.ResultCallback<TopicDetail>) {
    val req = GetTopicMomentDetailReq().apply {
        this.topicId = topicId
        // With no session service registered, the request goes out with an empty user id instead
        // of failing.
        userId = ServiceManager.findService(SessionServiceProtocol::class.java)?.userId() ?: ""
    }
    val call = ServiceRequestBuilder.get(ServerConfig.ServerType.PROFILE)
        .create(GetTopicMomentDetailProtocol::class.java).req(req)
    // NetworkOnly means every call goes to the network and no cached answer is returned.
    CacheHttp.request(call, CacheMode.NetworkOnly, object : ApiCallback<GetTopicMomentDetailRsp> {
        override fun onResponse(call: Call<GetTopicMomentDetailRsp>, response: GetTopicMomentDetailRsp) {
            // A zero result reports code 0 with no message.
            if (response.result == 0) {
                callback.onResult(0, null, response.detail)
            } else {
                callback.onResult(response.result, response.errmsg, null)
            }
        }

        override fun onFailure(call: Call<GetTopicMomentDetailRsp>, code: Int, msg: String, t: Throwable) {
            // A transport failure reports the network layer's code and message, so callers can see
            // those codes as well as the backend's result values.
            callback.onResult(code, msg, null)
        }
    })
}

/** List arguments of a feed list loaded from backend path [url] with the request fields [params]. */
fun createDsListRequest(url: String, params: Bundle): DSListArgs =
    DSListArgs.Builder(DSListConfig.defaultConfig())
        .args(Bundle(params).apply { putString("url", url) })
        .autoLoadMore(true)
        .build()

/** Shows the list again from its first page in [feedOrder] (a FeedType value). */
fun GameFeedFragment.setFeedOrder(feedOrder: Int) {
    // The list reads its request fields from the args bundle of its arguments (shared, not copied).
    DSListArgs.from(arguments).args.putInt("feedOrder", feedOrder)
    // Runs after the putInt so the first request of the reload already carries the new feedOrder.
    refresh()
}
