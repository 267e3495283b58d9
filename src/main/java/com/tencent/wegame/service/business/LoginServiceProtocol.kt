/*
 * Provider contract for the login flow: session setup with an optional LoginResultCallback,
 * forced-login prompts with an optional dialog flag, logout, session clearing, ticket requests and
 * a kick-off dialog helper.
 */
package com.tencent.wegame.service.business

import android.app.Activity
import android.content.Context
import framework.core.service.provider.IProvider
import java.util.Properties

interface LoginServiceProtocol : IProvider {

    fun init(sessionType: String, sessionId: String)

    fun init(sessionType: String, sessionId: String, loginResultCallback: LoginResultCallback?)

    fun askToForceLogin(context: Context, askLoginCallback: AskLoginCallback?)

    fun askToForceLogin(context: Context, showDialog: Boolean, askLoginCallback: AskLoginCallback?)

    fun logout()

    fun clearSession()

    fun tryRequestWt()

    fun requestWTExtraTickets(context: Context)

    interface LoginResultCallback{
        // Receives a result string and the session as Properties.
        fun onResult(result: String, session: Properties)
    }

    fun showKickOffDialogHelper(activity: Activity)
}
