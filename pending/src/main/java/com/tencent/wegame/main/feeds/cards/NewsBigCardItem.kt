package com.tencent.wegame.main.feeds.cards

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.tencent.wegame.adapter.core.ItemHolder
import com.tencent.wegame.core.R as CoreR
import com.tencent.wegame.core.util.CountFormatter
import com.tencent.wegame.core.util.PageNavigator
import com.tencent.wegame.listadapter.binding.BindViewType
import com.tencent.wegame.main.feeds.R
import com.tencent.wegame.main.feeds.entity.NewsFeedsEntity
import e.g.c.o_2

/**
 * Binds this item to entities whose layout_type parameter is "4".
 */
@BindViewType(viewDataEntityClazz = o_2::class, viewDataEntityParamName = "layout_type", viewDataEntityParamValue = "4")
class NewsBigCardItem(context: Context, dataEntity: NewsFeedsEntity) :
        BaseFeedItem<NewsFeedsEntity>(context, dataEntity) {

    override fun getLayoutId(): Int = R.layout.bigcard_view_layout

    override fun openDetail() {
        if (!isBlocked()) {
            val uri = Uri.Builder()
                    .scheme(context.resources.getString(CoreR.string.app_page_scheme))
                    .authority("feeds_news_detail")
                    .appendQueryParameter("from", "feed_list")
                    .appendQueryParameter("strategy", dataEntity.strategy.toString())
                    .appendQueryParameter("content_id", dataEntity.baseFeedsInfo?.contentId ?: "")
                    .build()
            PageNavigator.openUri(context, uri)
        }
        // Runs whether or not the detail page opened, so a blocked item still reports its click.
        reportClick()
    }

    override fun bindData(holder: ItemHolder, position: Int) {
        val coverUrl = dataEntity.feedNewsInfo?.contentCover
        val coverView = holder.itemView.findViewById<View>(R.id.coverImage)
        loadCover(coverUrl, coverView)

        val title = holder.itemView.findViewById<TextView>(R.id.title)
        // Falls back to an empty string so a reused holder never keeps the previous item's title.
        title.text = dataEntity.feedNewsInfo?.title ?: ""
        val infoView = holder.itemView.findViewById<TextView>(R.id.info)
        val gameName = dataEntity.feedNewsInfo?.gameName ?: ""
        val author = dataEntity.feedNewsInfo?.author ?: ""
        bindInfo(infoView, gameName, author)

        val commentCount = dataEntity.totalCommentCount
        val commentNum = holder.itemView.findViewById<TextView>(R.id.comment_num)
        commentNum.text = CountFormatter.format(commentCount)

        val commentArea = holder.itemView.findViewById<View>(R.id.commentArea)
        // Set on both branches in case the holder is reused; a zero or negative count hides the
        // area.
        commentArea.visibility = if (commentCount > 0) View.VISIBLE else View.GONE
    }
}
