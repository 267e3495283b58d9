/*
 * Renders a small news card from NewsFeedsEntity and decides which divider to draw below it from
 * the item that follows in the list. Binding reads the adapter's BeanDispatcher from context data
 * to look one position ahead, then fills cover, title, game name with author, and comment count. A
 * tap opens the in-app news detail URI with strategy and content id unless isReporting() is true,
 * and the click is traced in every case.
 */
package com.tencent.wegame.main.feeds.cards

import android.content.Context
import android.graphics.Paint
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.tencent.wegame.bean.BeanDispatcher
import com.tencent.wegame.bean.item.BindItem
import com.tencent.wegame.core.R.string as CoreStrings
import com.tencent.wegame.core.util.SchemeOpener
import com.tencent.wegame.core.util.mkCount
import com.tencent.wegame.main.feeds.R.layout as FeedsLayouts
import com.tencent.wegame.main.feeds.R.id as FeedsViewIds
import com.tencent.wegame.main.feeds.entity.NewsFeedsEntity
import com.google.gson.JsonObject
import lib.framework.adapter.core.base.BaseViewHolder

/**
 * BindItem matches JsonObject entries whose layout_type is "1".
 */
@BindItem(viewDataEntityClazz = JsonObject::class, viewDataEntityParamName = "layout_type", viewDataEntityParamValue = "1")
open class SmallNewsItem(context: Context, data: NewsFeedsEntity) : BaseFeedItem<NewsFeedsEntity>(context, data) {
    override fun getLayoutId(): Int {
        return FeedsLayouts.small_news_view_layout
    }

    override fun openDetail() {
        if (!isReporting()) {
            val uri = Uri.Builder()
                    .scheme(context.resources.getString(CoreStrings.app_page_scheme))
                    .authority("feeds_news_detail")
                    .appendQueryParameter("strategy", data.strategy.toString())
                    .appendQueryParameter("from", "feed_list")
                    .appendQueryParameter("content_id", data.baseFeedsInfo?.contentId
                            ?: "")
                    .build()
            SchemeOpener.openUri(context, uri)
        }
        traceFeedItemClick()
    }

    override fun bindViewHolder(holder: BaseViewHolder, position: Int) {
        val cover = data.feedNewsInfo?.contentCover
        loadImage(cover, holder.itemView.findViewById<View>(FeedsViewIds.coverImage))

        val dispatcher = getContextData<BeanDispatcher>("adapter")

        // Both dividers are reset on every bind before the look-ahead, so the default is the thin
        // line; it stays when the dispatcher is absent or this is the last item, e.g. position 4
        // of 5 items fails 4 < 4.
        holder.itemView.findViewById<View>(FeedsViewIds.typeSplit).visibility = View.GONE
        holder.itemView.findViewById<View>(FeedsViewIds.typeSplitLine).visibility = View.VISIBLE
        if (dispatcher != null && position < dispatcher.getItemCount() - 1) {
            val nextItem = dispatcher.getItem(position + 1)
            // The wide typeSplit replaces the line only when the next item is not a news card;
            // subclasses of these two classes also count as news cards through the is checks.
            if (!(nextItem is NewsBigCardItem || nextItem is SmallNewsItem)) {
                holder.itemView.findViewById<View>(FeedsViewIds.typeSplit).visibility = View.VISIBLE
                holder.itemView.findViewById<View>(FeedsViewIds.typeSplitLine).visibility = View.INVISIBLE
            }
        }

        holder.itemView.findViewById<TextView>(FeedsViewIds.title).paint.style = Paint.Style.FILL_AND_STROKE
        holder.itemView.findViewById<TextView>(FeedsViewIds.title).text = "${data.feedNewsInfo?.title
                ?: ""}"
        holder.itemView.findViewById<TextView>(FeedsViewIds.author).showGameDevLabel("${data.feedNewsInfo?.gameName
                ?: ""}",
                "${data.feedNewsInfo?.author
                        ?: ""}")

        val total = data.totalCommentCount
        // Zero comments use GONE, freeing the space, while the mkCount text is still assigned.
        holder.itemView.findViewById<TextView>(FeedsViewIds.commentCount).visibility = if (total > 0) View.VISIBLE else View.GONE
        holder.itemView.findViewById<TextView>(FeedsViewIds.commentCount).text = total.mkCount()
    }
}
