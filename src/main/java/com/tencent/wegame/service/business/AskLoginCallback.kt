/*
 * One-method callback: true means the user is logged in, false means not.
 */
package com.tencent.wegame.service.business

/**
 * Told whether the user is logged in after [LoginServiceProtocol.askToForceLogin].
 */
interface AskLoginCallback {
    fun onLoginResult(isLogined: Boolean)
}
