/*
 * Serves the feeds protocol to the rest of the app. Counts are answered through the callback at
 * once, and the home page is handed out as a fragment class. Game lists are shown with a
 * FeedsAdapter. A caller first gets the adapter from getGameRecyclerAdapter, which also attaches
 * it to the list. It then passes beans to setGameRecyclerAdapterData, which turns each bean it can
 * into a list item and redraws the list.
 */
package com.tencent.wegame.main.feeds

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wegame.feedlist.FeedsAdapter
import com.tencent.wegame.service.business.CountCallback
import com.tencent.wegame.service.business.FeedsServiceProtocol
import framework.core.list.bridge.LabelParser
import lib.framework.adapter.core.base.LiveLabelItem
import kotlin.reflect.KClass

/**
 * The home feed service that [MainFeedsModule] registers: the home feed page, the read history
 * count, and lists of items made from beans by the item registry.
 */
class FeedsService : FeedsServiceProtocol {
    /** Collections are kept by the detail page's collector, which holds no count here: reports 0. */
    override fun getCollectFeedsCount(context: Context, countCallback: CountCallback) {
        countCallback.onResult(0)
    }

    override fun getReadHistoryCount(countCallback: CountCallback) {
        // Answers synchronously, on the calling thread, with the count FeedsReadHistory holds.
        countCallback.onResult(FeedsReadHistory.count())
    }

    /** The home tab's page: header bar and cover over the recommended feed list. */
    override fun getHomeContainerFragment(): KClass<out Fragment> = HomeContainerFragment::class

    override fun getTopicFeedsFragment(
        topicId: Long,
        topicName: String,
        iconTopicName: String,
        topicDesc: String,
        feedsBar: List<String>
    ): Fragment = throw UnsupportedOperationException("topic feed pages are not part of the home feed module")

    /**
     * The adapter is attached to recyclerView here, so callers need not set it themselves.
     */
    override fun getGameRecyclerAdapter(recyclerView: RecyclerView): RecyclerView.Adapter<out RecyclerView.ViewHolder> =
        FeedsAdapter(recyclerView.context).also { recyclerView.adapter = it }

    /** Shows [data] (beans) in [adapter], one item per bean the item registry can make. */
    override fun setGameRecyclerAdapterData(data: List<Any>, adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        // Any other adapter type, or an adapter whose host is not a Context, is left unchanged and
        // nothing is redrawn.
        val feedsAdapter = adapter as? FeedsAdapter ?: return
        val context = feedsAdapter.pageHost as? Context ?: return
        // Beans that LabelParser cannot turn into a LiveLabelItem are dropped, so a list of only
        // unknown beans hands setItems an empty list.
        feedsAdapter.setItems(data.mapNotNull { LabelParser.parse(context, it) as? LiveLabelItem })
        // Redraws every row once the new items are set.
        feedsAdapter.notifyDataSetChanged()
    }
}
