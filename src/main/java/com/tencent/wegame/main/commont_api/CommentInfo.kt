package com.tencent.wegame.main.commont_api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** One comment of a comment list, as the backend sends it. */
@Keep
class CommentInfo(
    @SerializedName("comment_id") val commentId: String = "",
    @SerializedName("user_id") val userId: String = "",
    @SerializedName("nick") val nick: String = "",
    @SerializedName("content") val content: String = "",
    @SerializedName("time") val time: Long = 0,
    @SerializedName("praise_num") val praiseNum: Int = 0
)
