package com.tencent.wegame.framework.moment.like

import com.tencent.wegame.bus.TopicBus
import com.tencent.wegame.framework.moment.praise.PraiseRequest
import infra.platform.foundation.log.LogUtil

/**
 * Sends a like (praise) the user gave or took back to the backend through a [PraiseRequest], and
 * tells the screens at once (topic "MomentLikeEvent": iid, like, old-data flag, like count and the
 * caller's props) so every list showing the content updates.
 */
class LikeReporter private constructor() {

    fun report(
        type: String, iid: String, isLike: Boolean, isOldData: Boolean,
        likeCount: Int, params: Map<String, Any>?, request: PraiseRequest
    ) {
        TopicBus.getInstance().post(
            "MomentLikeEvent",
            mapOf("iid" to iid, "like" to isLike, "isOldData" to isOldData, "count" to likeCount, "props" to params)
        )
        request.praise(iid, type.toIntOrNull() ?: 0, isLike, PraiseRequest.Callback { code, msg ->
            if (code != 0) LogUtil.e(TAG, "praise of $iid failed: $code $msg")
        })
    }

    companion object {
        private const val TAG = "LikeReporter"
        private val instance = LikeReporter()

        @JvmStatic
        fun getInstance() = instance
    }
}
