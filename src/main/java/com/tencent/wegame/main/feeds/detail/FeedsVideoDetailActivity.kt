/*
 * Reuses the article detail screen, with its layout and views, for videos, changing only the
 * content type code and the comment target.
 */
package com.tencent.wegame.main.feeds.detail

import com.tencent.wegame.main.feeds.entity.FeedContentType
import com.tencent.wegame.service.business.CommentDefines

/** The video detail screen (route `gamer://feeds_video_detail?content_id=`): a detail page of a video feed. */
class FeedsVideoDetailActivity : FeedsNewsDetailActivity() {

    override val contentType: Int = FeedContentType.Video.code()

    override val feedType: CommentDefines.TargetType = CommentDefines.TargetType.VIDEO
}
