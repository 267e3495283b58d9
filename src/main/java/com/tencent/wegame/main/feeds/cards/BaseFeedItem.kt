/*
 * Gives every home feed card shared behaviour. A tap goes through onClick to the subclass's
 * openDetail, and a time guard lets callers ignore repeated taps. Tap and first-visibility reports
 * are built by one private method. Glide loading with optional rounded corners, and a one-line
 * game and author label, are helpers for binding. The last accepted tap and the exposure flag are
 * kept per card instance.
 */
package com.tencent.wegame.main.feeds.cards

import android.content.Context
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.tencent.wegame.core.util.DimensionUtils
import com.tencent.wegame.feedlist.FeedsAdapter
import com.tencent.wegame.feedlist.visible.FeedsVisibleListener
import com.tencent.wegame.service.business.ReportServiceProtocol
import com.tencent.wegame.service.business.bean.ParentFeedsEntity
import infra.platform.service.manager.ServiceManager
import lib.framework.adapter.core.item.BaseItem
import java.util.Properties

/**
 * Base of the home feed cards: one feed entry ([data]). A tap opens the entry ([openDetail]); the
 * card reports its taps ("01002001") and, once, being seen ("01002002"), with the entry's content
 * id, layout type, strategy and the page ("from_page" context data).
 */
abstract class BaseFeedItem<T : ParentFeedsEntity>(context: Context, data: T) :
    BaseItem<T>(context, data), FeedsAdapter.Clickable, FeedsVisibleListener.VisibleItem {

    /**
     * Elapsed-realtime milliseconds of the last accepted tap; 0 means no tap yet.
     */
    private var lastTapAt = 0L
    /**
     * Set on first visibility and never cleared, so a card that scrolls out and back reports
     * exposure only once.
     */
    private var exposed = false

    /** Opens what the entry leads to (its detail page or link). */
    abstract fun openDetail()

    override fun onClick() = openDetail()

    /** True while an earlier tap on this card is still being handled (within 1 s), so it opens once. */
    fun isReporting(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // Example: after a tap accepted at 5000 ms, a tap at 5600 returns true without moving the
        // mark. A tap at 6100 is then 1100 ms after 5000, so it is accepted. elapsedRealtime does
        // not jump when the wall clock is changed.
        if (lastTapAt != 0L && now - lastTapAt < TAP_GUARD_MS) return true
        lastTapAt = now
        return false
    }

    fun traceFeedItemClick() {
        // Taps carry no position; only exposure reports include one.
        report("01002001", null)
    }

    override fun onItemVisible(position: Int) {
        if (exposed) return
        exposed = true
        report("01002002", position)
    }

    private fun report(eventId: String, position: Int?) {
        val properties = Properties().apply {
            // A missing content id, layout type or page is sent as an empty string, so each report
            // carries the same keys.
            setProperty("content_id", data.baseFeedsInfo?.contentId ?: "")
            setProperty("layout_type", data.layoutType ?: "")
            setProperty("strategy", "${data.strategy}")
            setProperty("from_page", getContextData<String?>("from_page") ?: "")
            if (position != null) setProperty("position", "$position")
        }
        // When no report service is registered, the event is dropped without error.
        ServiceManager.getService(ReportServiceProtocol::class.java)?.traceEvent(context, eventId, properties)
    }

    /** Loads the picture at [url] into [view] (an ImageView), with corners rounded by [radiusDp] dp. */
    fun loadImage(url: String?, view: View, radiusDp: Int = 0) {
        // Views that are not ImageViews are skipped without loading.
        val imageView = view as? ImageView ?: return
        val request = Glide.with(imageView).load(url)
        if (radiusDp > 0) {
            // The radius is turned from dp to px for RoundedCorners; a radius of 0 or less loads
            // the image unchanged.
            request.transform(RoundedCorners(DimensionUtils.dp2px(context, radiusDp.toFloat()))).into(imageView)
        } else {
            request.into(imageView)
        }
    }

    companion object {
        private const val TAP_GUARD_MS = 1000L
    }
}

/** Shows the game name and the author of an entry as one line ("game · author", either may be empty). */
fun TextView.showGameDevLabel(gameName: String, author: String) {
    // Empty parts are dropped before joining, so ("Game", "") shows just "Game", and two empty
    // strings leave the text empty.
    text = listOf(gameName, author).filter { it.isNotEmpty() }.joinToString(" · ")
}
