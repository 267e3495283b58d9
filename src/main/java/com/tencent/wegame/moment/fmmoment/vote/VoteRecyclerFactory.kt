/*
 * Builds and fills the list of vote cards inside a feed card. create adds the list to its parent
 * and stores the scene name in its tag. bind reads that tag back when it asks SceneRegistry for
 * one row per vote bean, so bind only works on lists made by create.
 */
package com.tencent.wegame.moment.fmmoment.vote

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wegame.moment.fmmoment.models.FeedBean
import lib.framework.adapter.core.base.ItemAdapter
import lib.framework.adapter.registry.SceneRegistry

/**
 * The vote cards of a feed card: a list in [create]'s parent whose rows are the cards the module
 * registers for the vote beans (scene "lego_scene_feeds" inside a list scene, else the plain
 * card); [bind] shows a feed's cards, and hides the list when it has none.
 */
object VoteRecyclerFactory {
    private const val FEEDS_SCENE = "lego_scene_feeds"

    fun create(context: Context, parent: ViewGroup, scene: Int?): RecyclerView {
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = ItemAdapter()
        list.isNestedScrollingEnabled = false
        list.tag = if (scene != null) FEEDS_SCENE else null
        parent.addView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return list
    }

    fun bind(list: RecyclerView, feed: FeedBean?) {
        val adapter = list.adapter as ItemAdapter
        // Cleared first so that a recycled card never keeps the previous feed's votes.
        adapter.items.clear()
        // Beans the registry returns null for are dropped, so a feed whose beans are all unknown
        // also hides the list.
        feed?.vote_cards?.mapNotNullTo(adapter.items) { SceneRegistry.getInstance().create(list.context, it, list.tag as String?) }
        list.visibility = if (adapter.items.isEmpty()) View.GONE else View.VISIBLE
        adapter.notifyDataSetChanged()
    }
}
