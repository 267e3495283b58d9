/*
 * Adapts a set-follow-state result to a framework Callback<Boolean>. On errCode 0 it reports true
 * whatever the bean holds; otherwise it passes errMsg to onFailure.
 */
package com.tencent.wegame.livestream

import com.tencent.wegame.appbase.Protocol
import framework.core.service.provider.Callback

internal class FollowStateSetCallback(private val callback: Callback<Boolean>) :
    Protocol.Callback<Boolean> {

    override fun onResult(
        errCode: Int,
        errMsg: String?,
        bean: Boolean?
    ) {
        if (errCode == 0) {
            callback.onSuccess(errCode, true)
        } else {
            callback.onFailure(errMsg)
        }
    }
}
