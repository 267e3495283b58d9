/*
 * Pairs a comment count with its item id; @Keep keeps the names intact through code shrinking.
 */
package com.tencent.wegame.main.commont_api

import androidx.annotation.Keep

@Keep
class CommentNumberInfo(
    //评论数
    val commentCount: Int,
    //评论id
    val iid: String
) {
    override fun toString(): String {
        return "{" +
                "#commentCount=" + commentCount +
                ", #iid=" + iid
    }

}
