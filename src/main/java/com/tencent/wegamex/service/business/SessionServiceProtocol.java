/*
 * A service contract that other modules reach as an IProvider to read who is logged in and to
 * follow session changes. Callers can read identity directly, watch state through LiveData, or
 * wait on an Rx Observable for the session to settle.
 */
package com.tencent.wegamex.service.business;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import framework.core.service.provider.IProvider;
import io.reactivex.Observable;

/**
 * The current login session: who is logged in and the session state, which callers observe.
 * Written in Java so Kotlin callers can use both {@code isUserLoggedIn()} and the property form
 * {@code isUserLoggedIn}.
 */
public interface SessionServiceProtocol extends IProvider {

    /** The logged-in user's id, or "" when logged out. */
    @NonNull
    String userId();

    /** The logged-in user's account, or "" when logged out. */
    @NonNull
    String userAccount();

    boolean isUserLoggedIn();

    /**
     * Kotlin sees this getter as the sessionState property.
     */
    @NonNull
    LiveData<SessionState> getSessionState();

    /**
     * Emits once the session is settled as a guest (false) or with a valid ticket (true).
     */
    @NonNull
    Observable<Boolean> buildGuestOrTicketSuccessObservable();

    /** Session states: GUEST when logged out; a login goes LOGIN_SUCCESS then TICKET_SUCCESS. */
    enum SessionState {
        GUEST,
        LOGIN_SUCCESS,
        TICKET_SUCCESS
    }
}
