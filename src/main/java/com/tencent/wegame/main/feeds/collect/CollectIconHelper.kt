/*
 * Keeps a collect icon's activated state in step with the backend. bind clears the icon, then asks
 * for the state. collect sends the change and flips the icon only once the server accepts it. Both
 * go through CollectApi.send, and their callbacks write to the view that was passed in whenever
 * the answer comes.
 */
package com.tencent.wegame.main.feeds.collect

import android.content.Context
import android.view.View
import com.tencent.wegame.core.toast.ToastUtils
import com.tencent.wegame.main.feeds.R
import infra.platform.foundation.log.LogUtil

/**
 * The collect icon of a feed: [bind] shows whether the user has collected the feed (the view is
 * activated when collected), [collect] collects it or takes it back.
 */
object CollectIconHelper {
    private const val TAG = "CollectIconHelper"

    /** Asks the backend whether the feed is collected and activates [view] to match. */
    fun bind(context: Context, contentId: String, contentType: Int, view: View) {
        // Reset first, so a reused view does not show the previous feed's state while the query
        // runs, or at all when logged out.
        view.isActivated = false
        val userId = CollectApi.userId()
        // When logged out, nothing is sent and the icon stays off.
        if (userId.isEmpty()) return
        CollectApi.send(CollectApi.create().state(CollectApi.CollectParam(userId, contentId, contentType))) { rsp, code, msg ->
            if (rsp != null) {
                view.isActivated = rsp.collected
            } else {
                LogUtil.w(TAG, "collect state of $contentId failed: $code $msg")
            }
        }
    }

    /** Collects the feed ([collect] true) or takes it back; [view] is activated to match on success. */
    fun collect(context: Context, contentId: String, contentType: Int, collect: Boolean, view: View) {
        val param = CollectApi.CollectParam(CollectApi.userId(), contentId, contentType, if (collect) 1 else 0)
        CollectApi.send(CollectApi.create().set(param)) { rsp, code, msg ->
            if (rsp != null) {
                // Only a successful answer changes the icon, so a failure leaves the earlier state
                // shown.
                view.isActivated = collect
                ToastUtils.show(context, context.getString(if (collect) R.string.collect_done else R.string.collect_cancelled))
            } else {
                LogUtil.w(TAG, "collect $contentId failed: $code $msg")
                // The failure message from the server or the network is shown as the toast.
                ToastUtils.show(context, msg)
            }
        }
    }
}
