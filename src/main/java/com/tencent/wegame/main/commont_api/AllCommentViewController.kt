package com.tencent.wegame.main.commont_api

import com.tencent.wegame.service.business.CommentDefines
import lib.common.framework.ui.list.BaseRecyclerAdapter

/**
 * Shared list controller for the comment screens; it exposes the adapter that backs the list.
 */
interface AllCommentViewController {
    val adapter: BaseRecyclerAdapter

    /**
     * 滚动到对应位置
     */
    fun updateRange(hotCount: Int, totalCount: Int)

    /**
     * 切换评论
     */
    fun selectTab(commentType: Int)

    /**
     * 刷新评论
     */
    fun refresh()

    /**
     * 设置类型
     */
    fun setArgument(
        targetType: CommentDefines.TargetType,
        targetIid: String,
        targetChannel: String,
        inputViewController: ActivityPublishInputViewController,
        bubbleType: BubbleType = BubbleType.ACTIVITY,
        bizId: String = "0"
    )

    fun reset()

    val isLoading: Boolean

    /**
     * Loads the next page of comments (the first one after [setArgument], [selectTab] or
     * [refresh]) and tells [onLoaded] whether it failed and whether more pages remain.
     */
    fun loadMore(onLoaded: (hasError: Boolean, hasMore: Boolean) -> Unit)
}
