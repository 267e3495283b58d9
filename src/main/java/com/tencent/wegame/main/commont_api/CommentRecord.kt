/*
 * Groups reply and comment counts with an item id and its comment.
 */
package com.tencent.wegame.main.commont_api

class CommentRecord(
    val replyCount: Int,
    val commentCount: Int,
    val iid: String,
    val commentInfo: CommentInfo
)
