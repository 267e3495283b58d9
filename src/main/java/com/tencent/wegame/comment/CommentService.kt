/*
 * Hands out comment components: a praise request per call, and a new InputBarController or
 * CommentListController on every property read. A bar and a list are therefore linked only when
 * the list's setArgument receives that bar.
 */
package com.tencent.wegame.comment

import com.tencent.wegame.framework.moment.praise.FeedPraiseRequest
import com.tencent.wegame.framework.moment.praise.PraiseRequest
import com.tencent.wegame.main.commont_api.ActivityPublishInputViewController
import com.tencent.wegame.main.commont_api.AllCommentViewController
import com.tencent.wegame.main.commont_api.CommentServiceProtocol

/** The comment service: praise requests, and a new input bar or comment list per read. */
class CommentService : CommentServiceProtocol {
    override fun getCommentPraiseRequest(type: Int): PraiseRequest = CommentPraiseRequest(type)

    override val feedPraiseRequest: FeedPraiseRequest
        get() = FeedPraiseRequest()

    override val activityPublishInputViewController: ActivityPublishInputViewController
        get() = InputBarController()

    override val allCommentViewController: AllCommentViewController
        get() = CommentListController()
}
