package com.tencent.wegame.main.commont_api

import com.tencent.wegame.framework.moment.praise.PraiseRequest
import com.tencent.wegame.service.business.CommentDefines
import lib.common.framework.ui.InputEditor

interface ActivityPublishInputViewController {

    fun setInputMode(mode: Int)

    fun setHint(hint: String)

    fun deleteComment(commentId: Int)

    fun setSelection(replyCount: Int, addCommentCount: Int, commentId: Int)

    fun sendComment(
        imgCount: Int,
        curType: String,
        iId: CommentDefines.TargetType
    )

    fun sendCommentWithType(
        selection: Int,
        curType: String,
        iId: CommentDefines.TargetType,
        type: Int,
    )

    fun setVisible(visible: Boolean)

    fun getEditor(): InputEditor

    /**
     * setListener is separate from addListener and removeListener, which manage listeners one at a
     * time.
     */
    fun setListener(listener: CommentInputListener)

    fun addListener(listener: CommentInputListener)

    fun removeListener(listener: CommentInputListener)

    /**
     * Nullable, so callers must handle the case where no listener is available.
     */
    fun getListener(): CommentInputListener?

    fun setSubmitCallback(callback: ResultCallback<Boolean>)

    /**
     * Nullable, so callers must check before invoking the callback.
     */
    fun getSubmitCallback(): ResultCallback<Boolean>?

    fun setPraiseCallback(callback : RequestCallback<PraiseRequest>)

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
        user: CommentDefines.TargetType
    )
}
