package com.tencent.wegame.main.commont_api

import com.tencent.wegame.framework.moment.praise.PraiseRequest
import lib.common.service.core.BaseServiceProtocol

/**
 * The controller getters may return null, so callers must handle that case.
 */
interface CommentServiceProtocol : BaseServiceProtocol {

    fun getCommentPraiseRequest(type: Int): PraiseRequest

    fun getFeedPraiseRequest(): PraiseRequest

    fun getActivityPublishInputViewController(): ActivityPublishInputViewController?

    fun getAllCommentViewController(): AllCommentViewController?
}
