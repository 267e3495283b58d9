/*
 * Gson model of a topic's name, read count and feed count.
 */
package com.tencent.wegame.moment

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class TopicDetail {
    @SerializedName("topic_name")
    var title = ""

    @SerializedName("read_num")
    var readCount: Long = 0

    @SerializedName("feeds_num")
    var feedsCount: Long = 0

    /**
     * An empty title yields a single space instead.
     */
    val safeTitle: String
        get() = title.takeIf { title.length > 0 } ?: " "
}
