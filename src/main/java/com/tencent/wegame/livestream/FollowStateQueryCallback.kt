/*
 * Adapts a follow-state query result to a framework Callback<Boolean>: errCode 0 reports
 * followedByMe, and any other code passes errMsg to onFailure.
 */
package com.tencent.wegame.livestream

import com.tencent.wegame.appbase.Protocol
import com.tencent.wegame.livestream.protocol.QueryFollowStateResult
import framework.core.service.provider.Callback

internal class FollowStateQueryCallback(private val callback: Callback<Boolean>) :
    Protocol.Callback<QueryFollowStateResult> {

    override fun onResult(
        errCode: Int,
        errMsg: String?,
        bean: QueryFollowStateResult?
    ) {
        if (errCode == 0) {
            // A zero errCode is taken to come with a bean; if it were null, the !! would throw
            // here.
            callback.onSuccess(errCode, bean!!.followedByMe)
        } else {
            callback.onFailure(errMsg)
        }
    }

}
