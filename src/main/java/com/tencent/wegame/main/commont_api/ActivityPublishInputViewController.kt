package com.tencent.wegame.main.commont_api

import com.tencent.wegame.framework.moment.praise.PraiseRequest
import com.tencent.wegame.service.business.CommentDefines
import lib.common.framework.ui.InputEditor

/**
 * The input bar under a detail page: comment box, comment count, praise and collect buttons. Its
 * view is made by [getInputViewController]; submitting asks for a login first when logged out.
 */
interface ActivityPublishInputViewController {

    fun setInputMode(mode: Int)

    fun setHint(hint: String)

    fun deleteComment(commentId: Int)

    fun setSelection(praiseCount: Int, unlikeFlag: Int, commentCount: Int)

    fun sendComment(
        targetId: Int,
        channel: String,
        targetType: CommentDefines.TargetType
    )

    fun sendCommentWithType(
        targetId: Int,
        channel: String,
        targetType: CommentDefines.TargetType,
        appId: Int,
    )

    fun setVisible(visible: Boolean)

    /** Told when the comment button of the bar is tapped (after the added listeners). */
    fun setOnCommentClickListener(listener: InputListener)

    fun getInputViewController(): InputViewController

    fun getPraiseViewController(): PraiseViewController

    fun getCollectViewController(): CollectViewController

    fun getEditor(): InputEditor

    /**
     * setListener is separate from addListener and removeListener, which manage listeners one at a
     * time.
     */
    fun setListener(listener: InputListener)

    fun addListener(listener: InputListener)

    fun removeListener(listener: InputListener)

    /**
     * Nullable, so callers must handle the case where no listener is available.
     */
    fun getListener(): InputListener?

    fun setSubmitCallback(callback: SubmitCallback<Boolean>)

    /**
     * Nullable, so callers must check before invoking the callback.
     */
    fun getSubmitCallback(): SubmitCallback<Boolean>?

    fun setPraiseCallback(callback : PraiseCallback<PraiseRequest>)

    /**
     * 提交评论
     * @param iid 点赞对象
     * @param content 评论内容
     * @param type 对象类型
     * @param bizId 业务id
     */
    fun submitComment(
        iid: String,
        type: Int,
        content: String?,
        bizId: String,
        channel: String,
        targetCommentId: String,
        targetType: CommentDefines.TargetType
    )
}
