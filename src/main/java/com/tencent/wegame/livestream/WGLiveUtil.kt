/*
 * Turns a follow-state query keyed by a text id into a numeric one for FollowStateProtocol, and
 * narrows the full reply down to a single Boolean for the caller.
 */
package com.tencent.wegame.livestream

import com.tencent.wegame.appbase.Protocol
import com.tencent.wegame.livestream.protocol.FollowStateProtocol
import com.tencent.wegame.livestream.protocol.QueryFollowStateResult

/** Live helpers lent to other modules; the companion answers follow-state queries by live id. */
class WGLiveUtil {
    companion object : FollowStateRequester {
        /** [uin] is the live id as text; a non-numeric one is answered with an error. */
        override fun queryFollowState(uin: String, callback: Protocol.Callback<Boolean>) {
            // toLongOrNull rejects empty, non-digit and out-of-range text alike (for example
            // "12ab" gives null), so no request is ever sent with an unusable id.
            val liveId = uin.toLongOrNull()
            if (liveId == null) {
                callback.onResult(-1, "bad live id $uin", null)
                return
            }
            FollowStateProtocol.queryFollowState("[WGLiveUtil]", liveId, object : Protocol.Callback<QueryFollowStateResult> {
                override fun onResult(errCode: Int, errMsg: String?, bean: QueryFollowStateResult?) {
                    // Only followedByMe is passed on; when the request fails the bean is null, so
                    // the caller gets the error code together with a null state.
                    callback.onResult(errCode, errMsg, bean?.followedByMe)
                }
            })
        }
    }
}
