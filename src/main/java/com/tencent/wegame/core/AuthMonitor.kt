/*
 * Turns session state updates into login and logout events. The observer rereads isUserLoggedIn on
 * every update, compares it with the last value seen and reports only flips. Each monitor observes
 * forever from construction, so the session LiveData holds the monitor and its callback until
 * release is called.
 */
package com.tencent.wegame.core

import androidx.lifecycle.Observer
import com.tencent.wegamex.service.business.SessionServiceProtocol
import com.tencent.wglogin.datastruct.AuthStatus
import com.tencent.wglogin.wgauth.AuthEvent
import infra.platform.service.manager.ServiceManager

/**
 * Watches the login session and tells its callback each time the user logs in (AUTH_CREATED) or
 * out (AUTH_CLEARED). Only real changes are passed on, starting from the state at creation.
 * [release] stops watching.
 */
class AuthMonitor {

    interface AuthCallback {
        fun onAuthChanged(event: AuthEvent?)
    }

    private val session: SessionServiceProtocol? = ServiceManager.getService(SessionServiceProtocol::class.java)
    /**
     * Seeded at construction so that an update leaving the login state unchanged, such as
     * LiveData's first delivery of the current state, fires no event. Without a session service it
     * stays false and nothing is observed.
     */
    private var loggedIn = session?.isUserLoggedIn() ?: false
    private var callback: AuthCallback? = null

    private val observer = Observer<SessionServiceProtocol.SessionState> {
        val nowLoggedIn = session?.isUserLoggedIn() ?: false
        if (nowLoggedIn != loggedIn) {
            loggedIn = nowLoggedIn
            callback?.onAuthChanged(AuthEvent(if (nowLoggedIn) AuthStatus.Type.AUTH_CREATED else AuthStatus.Type.AUTH_CLEARED))
        }
    }

    init {
        session?.sessionState?.observeForever(observer)
    }

    fun setCallback(callback: AuthCallback?) {
        this.callback = callback
    }

    fun release() {
        session?.sessionState?.removeObserver(observer)
        callback = null
    }
}
