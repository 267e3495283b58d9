/*
 * Fills the shared detail screen for articles. It supplies the layout, the content type code and
 * the comment target, and exposes the refresh layout and scroll view by id. It writes the detail
 * answer into three text views. The view getters look the views up on each access.
 */
package com.tencent.wegame.main.feeds.detail

import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.tencent.gpframework.bidiswipe.BidiSwipeRefreshLayout
import com.tencent.wegame.main.feeds.R
import com.tencent.wegame.main.feeds.entity.FeedContentType
import com.tencent.wegame.service.business.CommentDefines

/**
 * The article detail screen (route `gamer://feeds_news_detail?content_id=`): title, author and
 * date, and the article text above the comments and the input bar of [FeedsDetailActivity].
 */
open class FeedsNewsDetailActivity : FeedsDetailActivity() {

    override val layoutId: Int = R.layout.activity_feeds_detail

    override val contentType: Int = FeedContentType.ArticalNews.code()

    override val feedType: CommentDefines.TargetType = CommentDefines.TargetType.NEWS

    override val refreshLayout: BidiSwipeRefreshLayout?
        get() = findViewById(R.id.detail_refresh_layout)

    override val scrollView: NestedScrollView?
        get() = findViewById(R.id.detail_scroll_view)

    override fun updateNewsInfo(newsInfo: NewsInfoRsp) {
        findViewById<TextView>(R.id.detail_title).text = newsInfo.getTitle()
        // The author is used when it is not null, otherwise the source. Empty parts are dropped
        // and the rest joined with two spaces, so an empty, non-null author does not fall back to
        // the source.
        findViewById<TextView>(R.id.detail_meta).text =
                listOf(newsInfo.getAuthor() ?: newsInfo.getSource(), newsInfo.getContentDate())
                        .filterNot { it.isNullOrEmpty() }.joinToString("  ")
        findViewById<TextView>(R.id.detail_content).text = newsInfo.getContent()
        // If pageHelper is null, the text is still written, but the page state is not switched.
        pageHelper?.showContent()
    }
}
