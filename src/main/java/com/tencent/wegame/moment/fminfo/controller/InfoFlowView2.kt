/*
 * Each loadConfig ends in at most one call here: onConfigLoaded on result 0, and onLoadFail on any
 * other result or a failed request.
 */
package com.tencent.wegame.moment.fminfo.controller

import com.tencent.wegame.main.moment_api.NewsConfigResponse

/** The game info page as [InfoFlowController] reports to it. */
interface InfoFlowView2 {
    /** The settings arrived; [tabIndex] is the one handed to [InfoFlowController.loadConfig]. */
    fun onConfigLoaded(item: NewsConfigResponse, tabIndex: Int)

    fun onLoadFail()
}
