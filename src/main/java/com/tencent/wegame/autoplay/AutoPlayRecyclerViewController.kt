/*
 * Listens to the list's scroll state and its adapter's data changes. On each, it picks the
 * attached AutoPlayItem row with the tallest visible part and starts it. The one playing item is
 * kept in a field so that a new winner stops the old one, and setUserVisible pauses or stops it
 * when the page is hidden.
 */
package com.tencent.wegame.autoplay

import android.content.Context
import android.graphics.Rect
import android.net.ConnectivityManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import lib.framework.adapter.core.base.BaseViewHolder
import lib.framework.adapter.core.base.ItemAdapter

/**
 * Plays the most visible [AutoPlayItem] of [recyclerView] whenever scrolling stops or new items
 * arrive, while the page is user-visible;
 * stops the previous one when another takes over.
 */
class AutoPlayRecyclerViewController(
    private val recyclerView: RecyclerView,
    private val adapter: ItemAdapter,
    private val config: AutoPlayConfig
) {
    private var userVisible = true
    private var playing: AutoPlayItem? = null

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) playMostVisible()
            }
        })
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Only onChanged is overridden, so only whole-data changes schedule a pick; the posted
            // task checks playing when it runs, so new data never switches an item already
            // playing.
            override fun onChanged() {
                // the new rows show at the list's next layout
                recyclerView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
                        // One-shot: removed at its first call, so each data change yields at most
                        // one pick.
                        v.removeOnLayoutChangeListener(this)
                        v.post { if (playing == null) playMostVisible() }
                    }
                })
            }
        })
    }

    fun setUserVisible(visible: Boolean) {
        userVisible = visible
        if (visible) {
            playMostVisible()
        } else if (config.stopWhenInvisible) {
            playing?.stopPlay()
            playing = null
        } else {
            // Stays in playing, so when the page shows again and the same row wins, it is started
            // again without being stopped first.
            playing?.pausePlay()
        }
    }

    @Suppress("DEPRECATION")
    private fun onWifi(): Boolean {
        val cm = recyclerView.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.type == ConnectivityManager.TYPE_WIFI
    }

    /** Starts the item whose row shows the largest visible height. */
    fun playMostVisible() {
        if (!userVisible || (config.wifiOnly && !onWifi())) return
        var best: BaseViewHolder? = null
        var bestHeight = 0
        val rect = Rect()
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            val holder = recyclerView.getChildViewHolder(child) as? BaseViewHolder ?: continue
            val pos = holder.adapterPosition
            // Rows with no adapter position yet (-1 while changes are pending), beyond the item
            // list, or not auto-play items are skipped.
            if (pos < 0 || pos >= adapter.items.size || adapter.items[pos] !is AutoPlayItem) continue
            // Strictly greater, so of two equally visible rows the earlier child wins and a row
            // with no visible height never does; e.g. rows showing 120 and 300 pixels pick the 300
            // one.
            if (child.getLocalVisibleRect(rect) && rect.height() > bestHeight) {
                bestHeight = rect.height()
                best = holder
            }
        }
        // With no candidate, the current item keeps playing as it was.
        val holder = best ?: return
        val item = adapter.items[holder.adapterPosition] as AutoPlayItem
        if (item !== playing) playing?.stopPlay()
        playing = item
        item.startPlay(holder)
    }
}
