/*
 * Runs the app's follow-up to a successful login. The first time, it sets the app preference's
 * register flag and logs it. Every time, it asks the login service for the extra tickets when that
 * service is registered.
 */
package com.tencent.wegame.login

import android.content.Context
import com.tencent.wegame.core.CoreContext
import com.tencent.wegame.service.business.LoginServiceProtocol
import infra.platform.foundation.log.LogUtil
import infra.platform.service.manager.ServiceManager

/**
 * What the app does once a login has a valid ticket: it records that a user completed a login on
 * this install (the register flag the main screen checks at start) and asks the login service
 * for the extra tickets other services need.
 */
object LoginSuccessHandler {
    private const val TAG = "LoginSuccessHandler"

    @JvmStatic
    fun handle(context: Context) {
        val preference = CoreContext.getAppPreference()
        // Only the first completed login on an install writes the flag and logs; later calls find
        // it true and skip both.
        if (!preference.registerFlag) {
            LogUtil.i(TAG, "first completed login on this install")
            preference.registerFlag = true
        }
        ServiceManager.getService(LoginServiceProtocol::class.java)?.requestWTExtraTickets(context)
    }
}
