/*
 * Collects one feed entry in the background and only logs failures; nothing is reported back to
 * the caller.
 */
package com.tencent.wegame.main.feeds.collect

import com.tencent.wegame.service.business.bean.ParentFeedsEntity
import infra.platform.foundation.log.LogUtil

/** Collects a whole feed entry for the logged-in user (skipped when logged out). */
object FeedCollector {
    private const val TAG = "FeedCollector"

    fun collect(feeds: ParentFeedsEntity) {
        val userId = CollectApi.userId()
        // When logged out, nothing is sent.
        if (userId.isEmpty()) return
        val info = feeds.baseFeedsInfo
        // A null content id is sent as an empty string.
        val param = CollectApi.CollectParam(userId, info.contentId ?: "", info.contentType, 1)
        CollectApi.send(CollectApi.create().set(param)) { rsp, code, msg ->
            if (rsp == null) LogUtil.w(TAG, "collect ${info.contentId} failed: $code $msg")
        }
    }
}
