/*
 * Clears the login session through the login service looked up in ServiceManager, logging the
 * package it runs in first.
 */
package com.tencent.wegame.core.initsteps

import android.content.Context
import com.tencent.wegame.service.business.LoginServiceProtocol
import infra.platform.foundation.log.LogUtil
import infra.platform.service.manager.ServiceManager

/**
 * The start-up step that brings up the login session. [reset] undoes it when the session is no
 * longer valid (the user was kicked off): the session is cleared, so the app goes on as a guest
 * and a new login starts a new session.
 */
object SessionInitStep {
    private const val TAG = "SessionInitStep"

    @JvmStatic
    fun reset(context: Context) {
        LogUtil.i(TAG, "reset the session in " + context.packageName)
        // When no login service is registered the call is skipped, so only the log line shows that
        // a reset was asked for.
        ServiceManager.getService(LoginServiceProtocol::class.java)?.clearSession()
    }
}
