/*
 * A horizontal LinearLayoutManager plus a PagerSnapHelper make the list settle on one card, and
 * one self-reposting Runnable does the auto scroll. The playing flag tells a stopped banner from a
 * paused one: pause only drops the pending post, so resume can post it again.
 */
package com.tencent.wegame.widgets.banner

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A horizontal banner list that snaps to one card and, while auto play runs
 * ([startAutoPlay]/[stopAutoPlay]), moves on to the next card every [interval] ms (after the last:
 * the first). [pause] holds a running auto play while the screen is paused; [resume] goes on.
 */
class BannerRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    var interval = 3000L
    private var playing = false
    private val next = object : Runnable {
        override fun run() {
            val count = adapter?.itemCount ?: 0
            val manager = layoutManager as? LinearLayoutManager
            if (count > 1 && manager != null) {
                // The position wraps. With 5 cards and card 4 first visible, (4+1)%5 scrolls to 0;
                // when nothing is visible the position is -1, which also gives 0.
                smoothScrollToPosition((manager.findFirstVisibleItemPosition() + 1) % count)
            }
            // It reposts even with fewer than two cards, so cards added later start moving with no
            // new startAutoPlay.
            postDelayed(this, interval)
        }
    }

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        PagerSnapHelper().attachToRecyclerView(this)
    }

    fun startAutoPlay() {
        // A second call posts nothing. While the banner is paused, playing is still true, so only
        // resume posts again.
        if (playing) return
        playing = true
        postDelayed(next, interval)
    }

    fun stopAutoPlay() {
        playing = false
        removeCallbacks(next)
    }

    fun pause() {
        removeCallbacks(next)
    }

    fun resume() {
        if (playing) {
            // Removing first means repeated resume calls leave one pending post.
            removeCallbacks(next)
            postDelayed(next, interval)
        }
    }

    override fun onDetachedFromWindow() {
        // Detaching clears playing, so a reattached banner waits for startAutoPlay.
        stopAutoPlay()
        super.onDetachedFromWindow()
    }
}
