/*
 * Renders one news entry from NewsFeedsEntity as a compact card and opens its detail page when
 * tapped. bindViewHolder fills the cover, a title, a relative publish time and the comment count
 * from data.feedNewsInfo and data.totalCommentCount, with missing fields shown as empty text or
 * zero. openDetail builds an in-app URI from the app page scheme and the entry's strategy and
 * content id, and skips navigation while isReporting() is true but records the click either way.
 */
package com.tencent.wegame.main.feeds.cards

import android.content.Context
import android.graphics.Paint
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.tencent.wegame.bean.item.BindItem
import com.tencent.wegame.core.R.string as CoreStrings
import com.tencent.wegame.core.util.SchemeOpener
import com.tencent.wegame.core.util.Times
import com.tencent.wegame.core.util.mkCount
import com.tencent.wegame.main.feeds.R.layout as FeedsLayouts
import com.tencent.wegame.main.feeds.R.id as FeedsViewIds
import com.tencent.wegame.main.feeds.entity.NewsFeedsEntity
import com.google.gson.JsonObject
import lib.framework.adapter.core.base.BaseViewHolder

/**
 * The BindItem arguments match this card to JsonObject entries whose layout_type is "11".
 */
@BindItem(viewDataEntityClazz = JsonObject::class, viewDataEntityParamName = "layout_type", viewDataEntityParamValue = "11")
class GameSmallNewsItem(context: Context, data: NewsFeedsEntity) : BaseFeedItem<NewsFeedsEntity>(context, data) {
    override fun getLayoutId(): Int {
        return FeedsLayouts.game_small_news_view_layout
    }

    override fun openDetail() {
        // While isReporting() returns true the tap only reaches traceFeedItemClick below; a
        // missing content id is sent as an empty content_id parameter rather than dropped.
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
        loadImage(cover, holder.itemView.findViewById<View>(FeedsViewIds.coverImage), 3)

        holder.itemView.findViewById<TextView>(FeedsViewIds.title).paint.style = Paint.Style.FILL_AND_STROKE
        holder.itemView.findViewById<TextView>(FeedsViewIds.title).text = "${data.feedNewsInfo?.title
                ?: ""}"
        // publishedBefore gets elapsed seconds, so a publish time 3600 seconds before now gives
        // 3600; a missing publish time falls back to 0, which makes the argument the whole current
        // epoch second count.
        holder.itemView.findViewById<TextView>(FeedsViewIds.createDate).text = Times.publishedBefore(System.currentTimeMillis() / 1000 - (data.feedNewsInfo?.sourcePublishTime
                ?: 0L))

        val total = data.totalCommentCount
        // A zero or negative count hides the label with INVISIBLE, which keeps its space in the
        // layout.
        if (total > 0) {
            holder.itemView.findViewById<TextView>(FeedsViewIds.commentCount).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(FeedsViewIds.commentCount).text = total.mkCount()
        } else {
            holder.itemView.findViewById<TextView>(FeedsViewIds.commentCount).visibility = View.INVISIBLE
        }
    }

}
