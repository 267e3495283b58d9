/*
 * Turns the live-open check result into the URL that the suspended jump resumes with.
 */
package com.tencent.wegame.livestream

import android.content.Context
import com.tencent.wegame.livestream.protocol.CheckLiveOpenRsp
import lib.common.foundation.log.AppLog
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class LiveOpenResponseHandler(
    private val log: AppLog.Logger,
    private val cont: Continuation<String>,
    private val fallback: FallbackAction,
    private val context: Context
) {
    fun handleResponse(response: CheckLiveOpenRsp) {
        log.info("[onHook] [onResponse] response=$response")

        // Only result 0 together with opened explicitly false redirects to the live page. A true
        // or null opened value, or any non-zero result, keeps the original URL.
        if (response.result == 0 && response.opened == false) {
            // The scheme comes from the app_page_scheme string resource, giving for example
            // <scheme>://wg_homepage/live_page.
            val url = "${context.getString(R.string.app_page_scheme)}://wg_homepage/live_page"
            cont.resume(url)
        } else {
            fallback.invoke()
        }
    }
}
