package com.tencent.wegame.main.commont_api

import com.tencent.wegame.framework.moment.praise.FeedPraiseRequest
import com.tencent.wegame.framework.moment.praise.PraiseRequest
import framework.core.service.provider.IProvider

/**
 * The comment service (registered by CommentModule). Each read of a controller property gives a
 * new controller, so every screen holds its own input bar and comment list.
 */
interface CommentServiceProtocol : IProvider {

    fun getCommentPraiseRequest(type: Int): PraiseRequest

    val feedPraiseRequest: FeedPraiseRequest

    val activityPublishInputViewController: ActivityPublishInputViewController

    val allCommentViewController: AllCommentViewController
}
