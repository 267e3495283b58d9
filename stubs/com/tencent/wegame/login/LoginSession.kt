// Stand-in for the login SDK's session service (not the real SDK): logged out until a login call with a user id; keeps the license in a LicenseCache.
package com.tencent.wegame.login

import android.content.Context
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tencent.wegamex.service.business.SessionServiceProtocol
import com.tencent.wegamex.service.business.SessionServiceProtocol.SessionState
import com.tencent.wglogin.wgauth.AuthType
import com.tencent.wglogin.wgauth.License
import com.tencent.wglogin.wgauth.LicenseCache
import io.reactivex.Observable
import java.util.UUID

/**
 * The login session. It starts with the license a previous login left in the cache, if any, else
 * as a guest. [login] needs a user id (no password, no network; the token is made locally),
 * [logout] drops the license. Each change is published on [getSessionState].
 */
class LoginSession(context: Context) : SessionServiceProtocol {
    private val cache = LicenseCache(context)

    @Volatile
    private var license: License? = null
    private val state: MutableLiveData<SessionState>

    init {
        cache.load()
        license = if (cache.userId.isNullOrEmpty()) null else cache
        state = MutableLiveData(if (license != null) SessionState.TICKET_SUCCESS else SessionState.GUEST)
    }

    fun login(sessionType: String?, userId: String) {
        require(userId.isNotEmpty()) { "a login needs a user id" }
        val newLicense = License(userId, UUID.randomUUID().toString(), AuthType.of(sessionType))
        cache.save(newLicense)
        license = newLicense
        Log.i(TAG, "logged in user $userId")
        publish(SessionState.LOGIN_SUCCESS)
        publish(SessionState.TICKET_SUCCESS)
    }

    fun logout() {
        val wasLoggedIn = license != null
        license = null
        cache.clear()
        if (wasLoggedIn) {
            Log.i(TAG, "logged out")
            publish(SessionState.GUEST)
        }
    }

    override fun userId(): String = license?.userId ?: ""

    override fun userAccount(): String = license?.userId ?: ""

    override fun isUserLoggedIn(): Boolean = license != null

    override fun getSessionState(): LiveData<SessionState> = state

    override fun buildGuestOrTicketSuccessObservable(): Observable<Boolean> =
        Observable.fromCallable { isUserLoggedIn() }

    private fun publish(newState: SessionState) {
        if (Looper.myLooper() == Looper.getMainLooper()) state.value = newState else state.postValue(newState)
    }

    private companion object {
        const val TAG = "LoginSession"
    }
}
