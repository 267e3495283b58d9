/*
 * Gson response for the topic-detail call, holding a topic_detail object and a "value" flag. The
 * flag stays -1 when absent, so getBanned is true only for an explicit 1.
 */
package com.tencent.wegame.moment

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import infra.network.cachehttp.ResponseBase

@Keep
class GetTopicMomentDetailRsp : ResponseBase() {

    @SerializedName(value = "value")
    var bannedFlag: Int = -1

    @SerializedName(value = "topic_detail")
    var detail: TopicDetail =
        TopicDetail()

    fun getBanned(): Boolean {
        return bannedFlag == 1
    }
}
