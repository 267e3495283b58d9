/*
 * Resolves a jump URL to its final target by suspending the caller until a callback resumes it. A
 * chat_room link with from=xg and a numeric videoId triggers a network-only live-open check.
 * LiveOpenCallback and LiveOpenResponseHandler then resume with either the live page URL or the
 * original URL, the latter through FallbackAction. Every other link resumes with the original URL
 * at once. The single continuation is shared by all these paths, and each path resumes it once,
 * since a second resume throws IllegalStateException.
 */
package com.tencent.wegame.livestream

import android.content.Context
import android.net.Uri
import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.framework.common.jump.JumpInterceptor
import com.tencent.wegame.livestream.protocol.CheckLiveOpenProtocol
import com.tencent.wegame.livestream.protocol.CheckLiveOpenReq
import com.tencent.wegame.livestream.protocol.CheckLiveOpenRsp
import lib.common.foundation.log.AppLog
import infra.network.cachehttp.CacheHttp
import infra.network.cachehttp.mode.CacheMode
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine

class ChatRoomJumpHandler : JumpInterceptor {
    /**
     * The coroutine stays suspended until onHook, or a callback it wires up, resumes the
     * continuation; a path that never resumed it would leave the caller waiting forever.
     */
    override suspend fun intercept(context: Context, fullUrl: String): String =
        suspendCoroutine {
            onHook(context, fullUrl, it)
        }

    private fun onHook(context: Context, fullUrl: String, cont: Continuation<String>) {
        val log = AppLog.Logger("live", "ChatRoomJumpHandlerHook")
        val fallback = FallbackAction(fullUrl, cont)
        // A parse exception becomes null, so a malformed URL fails the check below and falls back
        // to the unchanged URL.
        val uri = try {
            Uri.parse(fullUrl)
        } catch (e: Exception) {
            null
        }
        // For example, a link with authority chat_room and query from=xg&videoId=123 passes here;
        // any other authority, or a missing or different from value, goes straight to the
        // fallback.
        if (uri?.authority == "chat_room" && uri.getQueryParameter("from") == "xg") {
            // A missing or non-numeric videoId gives null here, which leads to the fallback below.
            val liveId = uri.getQueryParameter("videoId")?.toLongOrNull()
            if (liveId != null) {
                val req = CheckLiveOpenReq().apply {
                    this.liveId = liveId
                }
                log.info("[onHook] req=$req")
                val call = ServiceRequestBuilder.get(ServerConfig.ServerType.PROFILE)
                    .create(CheckLiveOpenProtocol::class.java)
                    .get(req)
                val responseHandler = LiveOpenResponseHandler(log, cont, fallback, context)
                // NetworkOnly means the answer always comes from the server, never from cache; the
                // cache key is built from the request with an empty suffix.
                CacheHttp.request(
                    call,
                    CacheMode.NetworkOnly,
                    LiveOpenCallback(responseHandler, log, fallback),
                    CheckLiveOpenRsp::class.java,
                    CacheHttp.buildCacheKey(call.request(), "")
                )
            } else {
                fallback.invoke()
            }
        } else {
            fallback.invoke()
        }
    }
}
