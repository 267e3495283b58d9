/*
 * Tracks how far a list was read. Each time the list comes to rest, the running maximum of the
 * last visible position is updated. Leaving the page reports that maximum plus one, a count rather
 * than an index, and resets it. Nothing is reported if the list never rested or the root view is
 * detached.
 */
package com.tencent.wegame.main.feeds

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wegame.service.business.ReportServiceProtocol
import infra.platform.service.manager.ServiceManager
import java.util.Properties

/**
 * Measures how far the home feed was read: each time the list rests, the deepest position seen
 * so far is kept; when the page is left, it is reported (event "01003013", property "depth") and
 * the count starts again.
 */
class FeedsHelper(private val activity: Activity, private val rootView: View) {
    private var deepest = -1

    fun onScrollStateChanged(state: Int, recyclerView: RecyclerView) {
        if (state != RecyclerView.SCROLL_STATE_IDLE) return
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        // Rests with the last visible position at 4, then 9, then 6 keep 9, and the report says
        // depth 10.
        deepest = maxOf(deepest, manager.findLastVisibleItemPosition())
    }

    fun onInVisible() {
        if (deepest < 0 || !rootView.isAttachedToWindow) return
        val properties = Properties().apply { setProperty("depth", "${deepest + 1}") }
        ServiceManager.getService(ReportServiceProtocol::class.java)?.traceEvent(activity, "01003013", properties)
        deepest = -1
    }
}
