/*
 * CacheHttp callback for the live-open check started by ChatRoomJumpHandler. A parsed response
 * goes to LiveOpenResponseHandler, which picks the URL to resume with. A failure is logged with
 * its code and message and then resumes with the original URL, so the jump still completes.
 */
package com.tencent.wegame.livestream

import com.tencent.wegame.livestream.protocol.CheckLiveOpenRsp
import lib.common.foundation.log.AppLog
import infra.network.cachehttp.ApiCallback
import retrofit2.Call

internal class LiveOpenCallback(
    private val responseHandler: LiveOpenResponseHandler,
    private val log: AppLog.Logger,
    private val fallback: FallbackAction
) : ApiCallback<CheckLiveOpenRsp> {

    override fun onResponse(
        call: Call<CheckLiveOpenRsp>,
        response: CheckLiveOpenRsp
    ) {
        responseHandler.handleResponse(response)
    }

    override fun onFailure(
        call: Call<CheckLiveOpenRsp>,
        code: Int,
        msg: String,
        t: Throwable
    ) {
        log.info("[onHook] [onFailure] $code($msg)")
        fallback.invoke()
    }
}
