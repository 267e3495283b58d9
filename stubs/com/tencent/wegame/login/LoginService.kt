// Stand-in for the login SDK's login service (not the real SDK): sign-in UI is not rebuilt; init with a user id logs that user in, nothing else does.
package com.tencent.wegame.login

import android.app.Activity
import android.content.Context
import android.util.Log
import com.tencent.wegame.service.business.AskLoginCallback
import com.tencent.wegame.service.business.LoginServiceProtocol
import java.util.Properties

/**
 * Login entry points over a [LoginSession]. Asking for a login never logs anyone in: a logged-out
 * user is reported as not logged in. There are no tickets to request.
 */
class LoginService(private val session: LoginSession) : LoginServiceProtocol {

    override fun init(sessionType: String, sessionId: String) {
        init(sessionType, sessionId, null)
    }

    override fun init(sessionType: String, sessionId: String, loginResultCallback: LoginServiceProtocol.LoginResultCallback?) {
        if (sessionId.isEmpty()) {
            Log.w(TAG, "init without a user id: stays logged out")
            loginResultCallback?.onResult(RESULT_FAIL, Properties())
            return
        }
        session.login(sessionType, sessionId)
        val props = Properties()
        props.setProperty("sessionType", sessionType)
        props.setProperty("userId", sessionId)
        loginResultCallback?.onResult(RESULT_SUCCESS, props)
    }

    override fun askToForceLogin(context: Context, askLoginCallback: AskLoginCallback?) {
        askToForceLogin(context, true, askLoginCallback)
    }

    override fun askToForceLogin(context: Context, showDialog: Boolean, askLoginCallback: AskLoginCallback?) {
        val loggedIn = session.isUserLoggedIn()
        if (!loggedIn) {
            Log.i(TAG, "askToForceLogin: logged out, and this build has no sign-in screen")
        }
        askLoginCallback?.onLoginResult(loggedIn)
    }

    override fun logout() {
        session.logout()
    }

    override fun clearSession() {
        session.logout()
    }

    override fun tryRequestWt() {
        Log.d(TAG, "tryRequestWt: no tickets in this build")
    }

    override fun requestWTExtraTickets(context: Context) {
        Log.d(TAG, "requestWTExtraTickets: no tickets in this build")
    }

    override fun showKickOffDialogHelper(activity: Activity) {
        Log.w(TAG, "kicked off: the session is cleared")
        session.logout()
    }

    private companion object {
        const val TAG = "LoginService"
        const val RESULT_SUCCESS = "success"
        const val RESULT_FAIL = "fail"
    }
}
