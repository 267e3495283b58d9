/*
 * Sends praise and comment taps on a feed through ReportHelper, each under its own event id with
 * one shared set of properties.
 */
package com.tencent.wegame.main.feeds.detail

import com.tencent.wegame.core.report.ReportHelper
import com.tencent.wegame.service.business.bean.BaseFeedsInfo
import java.util.Properties

/** Reports praise and comment taps on a feed, with the feed's ids, strategy and the page. */
object DetailReportHelper {
    @JvmStatic
    fun reportPraise(info: BaseFeedsInfo, strategy: Int, from: String) = report("feeds_detail_praise", info, strategy, from)

    @JvmStatic
    fun reportComment(info: BaseFeedsInfo, strategy: Int, from: String) = report("feeds_detail_comment", info, strategy, from)

    private fun report(eventId: String, info: BaseFeedsInfo, strategy: Int, from: String) {
        ReportHelper.report(eventId, Properties().apply {
            // Null ids and source fields are sent as empty strings, so both events carry the same
            // keys. Content type and strategy are sent as decimal text.
            setProperty("content_id", info.contentId ?: "")
            setProperty("content_type", info.contentType.toString())
            setProperty("source_type", info.sourceType ?: "")
            setProperty("source_id", info.sourceId ?: "")
            setProperty("strategy", strategy.toString())
            setProperty("from", from)
        })
    }
}
