/*
 * Renders a news feed entry as a large card and opens its detail page when clicked. The item is
 * registered for JSON entities whose layout_type is "4". Binding fills the cover, title, game and
 * author label and comment count from feedNewsInfo. openDetail builds an in-app scheme URI from
 * the strategy and content id.
 */
package com.tencent.wegame.main.feeds.cards

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.TextView
import lib.framework.adapter.core.base.BaseViewHolder
import com.tencent.wegame.core.R as CoreR
import com.tencent.wegame.framework.common.format.CountFormatter
import com.tencent.wegame.core.util.SchemeOpener
import com.tencent.wegame.bean.item.BindItem
import com.tencent.wegame.main.feeds.R
import com.tencent.wegame.main.feeds.entity.NewsFeedsEntity
import com.google.gson.JsonObject

@BindItem(viewDataEntityClazz = JsonObject::class, viewDataEntityParamName = "layout_type", viewDataEntityParamValue = "4")
class NewsBigCardItem(context: Context, dataEntity: NewsFeedsEntity) :
        BaseFeedItem<NewsFeedsEntity>(context, dataEntity) {

    override fun getLayoutId(): Int = R.layout.bigcard_view_layout

    override fun openDetail() {
        // Navigation is skipped while isReporting() is true, but the click is still traced below
        // either way.
        if (!isReporting()) {
            val uri = Uri.Builder()
                    .scheme(context.resources.getString(CoreR.string.app_page_scheme))
                    .authority("feeds_news_detail")
                    .appendQueryParameter("from", "feed_list")
                    .appendQueryParameter("strategy", data.strategy.toString())
                    .appendQueryParameter("content_id", data.baseFeedsInfo?.contentId ?: "")
                    .build()
            SchemeOpener.openUri(context, uri)
        }
        traceFeedItemClick()
    }

    override fun bindViewHolder(holder: BaseViewHolder, position: Int) {
        val coverUrl = data.feedNewsInfo?.contentCover
        val coverView = holder.itemView.findViewById<View>(R.id.coverImage)
        loadImage(coverUrl, coverView)

        val title = holder.itemView.findViewById<TextView>(R.id.title)
        // Null news info gives an empty title, so the view always receives a non-null string.
        title.text = data.feedNewsInfo?.title ?: ""
        val infoView = holder.itemView.findViewById<TextView>(R.id.info)
        val gameName = data.feedNewsInfo?.gameName ?: ""
        val author = data.feedNewsInfo?.author ?: ""
        infoView.showGameDevLabel(gameName, author)

        val commentCount = data.totalCommentCount
        val commentNum = holder.itemView.findViewById<TextView>(R.id.comment_num)
        commentNum.text = CountFormatter.format(commentCount)

        val commentArea = holder.itemView.findViewById<View>(R.id.commentArea)
        // The comment area appears only for positive counts, so a count of 0 hides it and 3 shows
        // it.
        commentArea.visibility = if (commentCount > 0) View.VISIBLE else View.GONE
    }
}
