/*
 * Holds the loaded comments and a paging cursor for one thread. restart, reached from setArgument,
 * selectTab and refresh, empties them and bumps a generation counter. loadMore asks for the next
 * page and appends it only if no restart happened in between. As an observer of its input bar, it
 * prepends new comments and removes deleted ones, adjusting the header total itself.
 */
package com.tencent.wegame.comment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fire.gamer.R
import com.tencent.wegame.main.commont_api.ActivityPublishInputViewController
import com.tencent.wegame.main.commont_api.AllCommentViewController
import com.tencent.wegame.main.commont_api.BubbleType
import com.tencent.wegame.main.commont_api.CommentInfo
import com.tencent.wegame.main.commont_api.CommentRecord
import com.tencent.wegame.service.business.CommentDefines
import infra.platform.foundation.log.LogUtil
import lib.common.framework.ui.list.BaseRecyclerAdapter

/**
 * The comment list of one thread, loaded page by page from comment/get_comment_list. Comments that
 * its linked input bar adds or deletes show up at once.
 */
class CommentListController : AllCommentViewController, InputBarController.Observer {
    private val comments = mutableListOf<CommentInfo>()
    private var targetType = CommentDefines.TargetType.NEWS
    private var iid = ""
    private var channel = ""
    private var bizId = "0"
    private var appId = 0
    private var next = ""
    /**
     * False once the server reports no more pages or gives no cursor; loadMore then answers at
     * once without a request.
     */
    private var hasMore = true
    /**
     * Set by updateRange, by any page reporting more than 0, and by local adds and deletes.
     */
    private var total = 0
    /** Raised by every restart, so a page asked for before it is dropped. */
    private var generation = 0

    override var isLoading = false
        private set

    override val adapter: CommentAdapter = CommentAdapter()

    /** Shows the header "all comments (n)" above the comments. */
    inner class CommentAdapter : BaseRecyclerAdapter() {
        private var header: TextView? = null

        // The header view is made by the adapter on demand; until then renderHeader has nothing to
        // update.
        override fun onCreateHeaderView(parent: ViewGroup): View =
                TextView(parent.context).apply { setPadding(36, 24, 36, 12) }.also { header = it; renderHeader() }

        fun renderHeader() {
            header?.let { it.text = it.resources.getString(R.string.comment_header, total) }
        }

        override fun getItemCount(): Int = comments.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
                        .inflate(R.layout.comment_list_item, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val comment = comments[position]
            holder.itemView.findViewById<TextView>(R.id.comment_nick).text = comment.nick.ifEmpty { comment.userId }
            holder.itemView.findViewById<TextView>(R.id.comment_content).text = comment.content
        }
    }

    /** Sets the thread's comment total [totalCount] shown in the header ([hotCount] is the server's). */
    override fun updateRange(hotCount: Int, totalCount: Int) {
        total = totalCount
        adapter.renderHeader()
    }

    /** Shows the comments of comment app [commentType]. */
    override fun selectTab(commentType: Int) {
        // Only restarts; nothing loads until loadMore is called.
        appId = commentType
        restart()
    }

    override fun refresh() {
        restart()
        // Its result is ignored, so refresh reports neither errors nor the end of the list.
        loadMore { _, _ -> }
    }

    override fun setArgument(targetType: CommentDefines.TargetType, targetIid: String, targetChannel: String,
                             inputViewController: ActivityPublishInputViewController, bubbleType: BubbleType,
                             bizId: String) {
        this.targetType = targetType
        iid = targetIid
        channel = targetChannel
        this.bizId = bizId
        (inputViewController as? InputBarController)?.addObserver(this)
        restart()
    }

    /** Forgets a page still being loaded. */
    override fun reset() {
        // A response carrying an older generation is dropped; e.g. a page asked at 3 that returns
        // after a restart raised it to 4 is ignored.
        generation++
        isLoading = false
    }

    override fun loadMore(onLoaded: (hasError: Boolean, hasMore: Boolean) -> Unit) {
        // A call made while a page is in flight returns without calling onLoaded at all.
        if (isLoading) return
        if (!hasMore) {
            onLoaded(false, false)
            return
        }
        isLoading = true
        val asked = generation
        val param = CommentApi.ListParam(CommentApi.userId(), appId, targetType.code, iid, channel, bizId, next, PAGE_SIZE)
        // A stale answer returns before touching anything, so it neither clears the loading flag
        // of a newer request nor mixes old comments into the new list, and onLoaded is not called
        // for it.
        CommentApi.send(CommentApi.create().list(param)) { rsp, code, msg ->
            if (asked != generation) return@send
            isLoading = false
            if (rsp == null) {
                LogUtil.w(TAG, "comment list of $iid failed: $code $msg")
                // The cursor is kept, so the next loadMore asks for the same page again.
                onLoaded(true, hasMore)
                return@send
            }
            comments.addAll(rsp.comments.orEmpty())
            next = rsp.next ?: ""
            // A missing cursor ends paging; e.g. has_more true with next null leaves hasMore false
            // rather than asking start "", the first page, again.
            hasMore = rsp.hasMore && next.isNotEmpty()
            // 0 counts as not reported, keeping the total from updateRange.
            if (rsp.total > 0) total = rsp.total
            adapter.renderHeader()
            adapter.notifyDataSetChanged()
            onLoaded(false, hasMore)
        }
    }

    override fun onCommentAdded(record: CommentRecord) {
        comments.add(0, record.commentInfo)
        total += 1
        adapter.renderHeader()
        adapter.notifyDataSetChanged()
    }

    override fun onCommentDeleted(commentId: String) {
        // Only a comment present in the list lowers the total, and never below 0.
        if (comments.removeAll { it.commentId == commentId }) {
            total = maxOf(0, total - 1)
            adapter.renderHeader()
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Keeps total and the header; the next page's total replaces them only if it is above 0.
     */
    private fun restart() {
        reset()
        comments.clear()
        next = ""
        hasMore = true
        adapter.notifyDataSetChanged()
    }

    private companion object {
        const val TAG = "CommentListController"
        const val PAGE_SIZE = 20
    }
}
