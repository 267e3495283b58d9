/*
 * Provider contract for the feeds module. Counts of collected feeds and read history arrive
 * through CountCallback rather than as return values. It also hands out a home container fragment
 * class, a topic feeds fragment and a game list adapter whose data is set separately.
 */
package com.tencent.wegame.service.business

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import framework.core.service.provider.IProvider
import kotlin.reflect.KClass

interface FeedsServiceProtocol : IProvider {
    fun getCollectFeedsCount(context: Context, countCallback: CountCallback)

    fun getReadHistoryCount(countCallback: CountCallback)

    fun getHomeContainerFragment(): KClass<out Fragment>

    fun getTopicFeedsFragment(
        topicId: Long,
        topicName: String,
        iconTopicName: String,
        topicDesc: String,
        feedsBar: List<String>
    ): Fragment

    fun getGameRecyclerAdapter(recyclerView: RecyclerView): RecyclerView.Adapter<out RecyclerView.ViewHolder>

    fun setGameRecyclerAdapterData(data: List<Any>, adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>)

}
