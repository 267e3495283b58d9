/*
 * Contract for asking whether the user identified by uin is followed, with the answer delivered
 * through a Protocol callback.
 */
package com.tencent.wegame.livestream

import com.tencent.wegame.appbase.Protocol

interface FollowStateRequester {
    fun queryFollowState(uin: String, callback: Protocol.Callback<Boolean>)
}
