/*
 * Gson request body for the topic-detail call, sending topicid and uid, both empty strings by
 * default.
 */
package com.tencent.wegame.moment

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class GetTopicMomentDetailReq {
    @SerializedName(value = "topicid")
    var topicId: String = ""

    @SerializedName(value = "uid")
    var userId: String = ""
}
