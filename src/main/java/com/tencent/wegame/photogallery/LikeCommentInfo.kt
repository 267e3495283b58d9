package com.tencent.wegame.photogallery

import java.io.Serializable

/**
 * Like and comment state of the content a gallery shows ([LikeCommentImgGalleryActivity] footer):
 * its like count, whether the user liked it, and its comment count.
 */
class LikeCommentInfo(
    val likeCount: Int = 0,
    val liked: Boolean = false,
    val commentCount: Int = 0
) : Serializable
