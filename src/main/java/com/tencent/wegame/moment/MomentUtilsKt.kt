/*
 * Holds view geometry helpers and a topic detail request. The helpers add up offsets along the
 * parent chain. The request builds a query for the current user, sends it network-only, and
 * reports back through the DS list callback with a code, a message and an optional detail.
 */
package com.tencent.wegame.moment

import android.view.View
import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.dslist.DSListRequest
import com.tencent.wegamex.service.business.SessionServiceProtocol
import ext.common.foundation.log.LogUtils
import infra.platform.service.manager.ServiceManager
import infra.network.cachehttp.ApiCallback
import infra.network.cachehttp.CacheHttp
import infra.network.cachehttp.mode.CacheMode
import retrofit2.Call

/**
 * root must be an ancestor of this view. Each step adds this view's top within its parent and
 * recurses upward until the parent is root; a top of 10 inside a parent at 30 gives 40.
 */
fun View.getTopRelativeTo(root: View): Int =
        this.top + if (this.parent == root) 0 else (this.parent as View).getTopRelativeTo(root)

fun View.getLeftRelativeTo(root: View): Int =
        this.left + if (this.parent == root) 0 else (this.parent as View).getLeftRelativeTo(root)

private fun requestTopicDetail(topic: String, callback: DSListRequest.Callback<TopicDetail?>) {
    val logger = LogUtils.Logger("topicmoment", "TopicMomentActivity")

    val req = GetTopicMomentDetailReq()
    req.topicId = topic
    // Reads the signed-in user id from the session service at request time.
    req.userId = ServiceManager.getService(SessionServiceProtocol::class.java).userId()
    logger.info("[reqTopicDetail] req=${ServiceRequestBuilder.getGson().toJson(req)}")
    val call = ServiceRequestBuilder.get(ServerConfig.ServerType.PROFILE)
            .create(GetTopicMomentDetailProtocol::class.java)
            .req(req)
    CacheHttp.request(call, CacheMode.NetworkOnly, object : ApiCallback<GetTopicMomentDetailRsp> {
                override fun onResponse(call: Call<GetTopicMomentDetailRsp>, response: GetTopicMomentDetailRsp) {
                    // Result 0 is logged as success and any other code as an error, yet the
                    // response detail is forwarded either way.
                    if (0 == response.result) {
                        logger.info("[reqTopicDetail] [onResponse] errorCode=${response.result}, errorMsg=${response.errmsg}")
                    } else {
                        logger.error("[reqTopicDetail] [onResponse] errorCode=${response.result}, errorMsg=${response.errmsg}")
                    }
                    callback.onResult(response.result, response.errmsg, response.detail)
                }

                override fun onFailure(call: Call<GetTopicMomentDetailRsp>, code: Int, msg: String, throwable: Throwable) {
                    // Transport failures pass the failure code with no detail.
                    logger.error("[reqTopicDetail] [onFailure] ${code}(${msg})")
                    callback.onResult(code, msg, null)
                }
            }, GetTopicMomentDetailRsp::class.java, CacheHttp.buildCacheKey(call.request(), ""))
}
