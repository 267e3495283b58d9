/*
 * Wraps one FeedBean as a list item whose view comes from the moment_feed_item layout; the
 * FeedAdapter base binds the bean to it.
 */
package com.tencent.wegame.moment.fmmoment.feeditem

import android.content.Context
import com.tencent.wegame.framework.moment.FeedAdapter
import com.tencent.wegame.moment.R
import com.tencent.wegame.moment.fmmoment.models.FeedBean

/** The list item of one moment feed: the feed card layout, bound by [FeedAdapter]. */
open class FeedItem(context: Context, bean: FeedBean) : FeedAdapter<FeedBean>(context, bean) {
    override fun getLayoutId(): Int = R.layout.moment_feed_item
}
