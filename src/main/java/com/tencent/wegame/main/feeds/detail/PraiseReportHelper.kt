/*
 * Sends one feeds_praise event through ReportHelper for a praise or its withdrawal, with the
 * content id and type as text.
 */
package com.tencent.wegame.main.feeds.detail

import com.tencent.wegame.core.report.ReportHelper
import java.util.Properties

/** Reports a praise or its withdrawal on a feed ("feeds_praise", action 1 praise / 0 withdraw). */
object PraiseReportHelper {
    @JvmStatic
    fun report(isPraise: Boolean, contentId: String, contentType: Int) {
        ReportHelper.report("feeds_praise", Properties().apply {
            setProperty("action", if (isPraise) "1" else "0")
            setProperty("content_id", contentId)
            setProperty("content_type", contentType.toString())
        })
    }
}
