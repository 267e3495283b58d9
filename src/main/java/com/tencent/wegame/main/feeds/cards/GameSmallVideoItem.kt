/*
 * Renders one video entry from VideoFeedsEntity as a compact card, reusing the small news layout
 * id and adding a play icon and a duration label. Binding draws the cover, duration, relative
 * publish time, title and comment count from data.feedVideoInfo and data.totalCommentCount. A tap
 * builds an in-app video detail URI that also carries VideoDetailConfig.detailCheckNet(), opening
 * it only when isReporting() is false and tracing the click in every case.
 */
package com.tencent.wegame.main.feeds.cards

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.iambedant.text.OutlineTextView
import com.tencent.wegame.bean.item.BindItem
import com.tencent.wegame.core.R.string as CoreStrings
import com.tencent.wegame.core.util.SchemeOpener
import com.tencent.wegame.core.util.Times
import com.tencent.wegame.core.util.mkCount
import com.tencent.wegame.framework.common.format.DurationFormatter
import com.tencent.wegame.main.feeds.R.layout as FeedsLayouts
import com.tencent.wegame.main.feeds.R.id as FeedsViewIds
import com.tencent.wegame.main.feeds.entity.VideoFeedsEntity
import com.google.gson.JsonObject
import lib.framework.adapter.core.base.BaseViewHolder

/**
 * BindItem matches JsonObject entries whose layout_type is "12" to this card.
 */
@BindItem(viewDataEntityClazz = JsonObject::class, viewDataEntityParamName = "layout_type", viewDataEntityParamValue = "12")
class GameSmallVideoItem(context: Context, data: VideoFeedsEntity) : BaseFeedItem<VideoFeedsEntity>(context, data){
    override fun getLayoutId(): Int {
        return FeedsLayouts.game_small_news_view_layout
    }

    override fun openDetail() {
        if (!isReporting()) {
            val uri = Uri.Builder()
                    .scheme(context.resources.getString(CoreStrings.app_page_scheme))
                    .authority("feeds_video_detail")
                    .appendQueryParameter("strategy", data.strategy.toString())
                    .appendQueryParameter("detail_checknet", VideoDetailConfig.detailCheckNet().toString())
                    .appendQueryParameter("from", "feed_list")
                    .appendQueryParameter("content_id", data.baseFeedsInfo?.contentId
                            ?: "")
                    .build()
            SchemeOpener.openUri(context, uri)

        }
        traceFeedItemClick()
    }

    override fun bindViewHolder(holder: BaseViewHolder, position: Int) {
        val cover = data.feedVideoInfo?.contentCover
        loadImage(cover, holder.itemView.findViewById<View>(FeedsViewIds.coverImage), 3)

        // The play icon is switched on at each bind; the news card that uses the same layout id
        // never touches it.
        holder.itemView.findViewById<ImageView>(FeedsViewIds.playButtonId).visibility = View.VISIBLE
        // A null or non-positive videoSec hides the duration with INVISIBLE; otherwise, for
        // example, 95 seconds reaches DurationFormatter.format as the Int 95.
        if ((data?.feedVideoInfo?.videoSec ?: 0L) <= 0) {
            holder.itemView.findViewById<OutlineTextView>(FeedsViewIds.durationTimeText).visibility = View.INVISIBLE
        } else {
            holder.itemView.findViewById<OutlineTextView>(FeedsViewIds.durationTimeText).visibility = View.VISIBLE
            holder.itemView.findViewById<OutlineTextView>(FeedsViewIds.durationTimeText).text = DurationFormatter.format((data?.feedVideoInfo?.videoSec
                    ?: 0L).toInt())
        }

        // Elapsed seconds since publishing go to publishedBefore; a missing publish time counts as
        // 0.
        holder.itemView.findViewById<TextView>(FeedsViewIds.createDate).text =
                Times.publishedBefore(System.currentTimeMillis() / 1000 - (data?.feedVideoInfo?.sourcePublishTime ?: 0L))
        holder.itemView.findViewById<TextView>(FeedsViewIds.title).text = "${data.feedVideoInfo?.title ?: ""}"

        val total = data.totalCommentCount
        // Counts above zero are formatted by mkCount; otherwise the label is hidden but keeps its
        // space.
        if (total > 0) {
            holder.itemView.findViewById<TextView>(FeedsViewIds.commentCount).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(FeedsViewIds.commentCount).text = total.mkCount()
        } else {
            holder.itemView.findViewById<TextView>(FeedsViewIds.commentCount).visibility = View.INVISIBLE
        }

    }
}
