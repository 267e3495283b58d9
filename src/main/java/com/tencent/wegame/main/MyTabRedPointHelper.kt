/*
 * Shows or hides one RedPointView from two inputs: the session state, observed forever from
 * construction, and whether the Me tab was selected. Every change goes through update, which does
 * nothing until a view is attached. observeForever has no lifecycle to end it, so only release
 * removes the observer.
 */
package com.tencent.wegame.main

import android.content.Context
import androidx.lifecycle.Observer
import com.github.redpointtree.RedPointView
import com.tencent.gpframework.tabbar.TabBarView
import com.tencent.wegamex.service.business.SessionServiceProtocol
import infra.platform.service.manager.ServiceManager

/**
 * The red point of the "Me" tab: it invites a logged-out user to the Me page (where the login
 * is). It shows while the user is logged out and the Me tab has not been selected since this
 * helper was made; a login hides it. [release] stops following the session.
 */
class MyTabRedPointHelper(@Suppress("UNUSED_PARAMETER") context: Context) {

    private val session: SessionServiceProtocol? = ServiceManager.getService(SessionServiceProtocol::class.java)
    private var redPointView: RedPointView? = null
    /**
     * Set once and never reset here, so after the Me tab is selected the point stays hidden for
     * the life of this helper.
     */
    private var meTabSeen = false

    private val sessionObserver = Observer<SessionServiceProtocol.SessionState> { update() }

    init {
        session?.sessionState?.observeForever(sessionObserver)
    }

    fun attachRedPointView(view: RedPointView) {
        redPointView = view
        update()
    }

    fun onTabSelected(item: TabBarView.Item?) {
        if (item?.title?.toString() == TITLE_ME) {
            meTabSeen = true
            update()
        }
    }

    fun release() {
        session?.sessionState?.removeObserver(sessionObserver)
        redPointView = null
    }

    private fun update() {
        val view = redPointView ?: return
        // With no session service the check gives null, not false, so the point is hidden.
        if (!meTabSeen && session?.isUserLoggedIn() == false) view.show() else view.hide()
    }

    private companion object {
        /** The title of the Me tab (the main screen matches tabs by their titles). */
        const val TITLE_ME = "Me"
    }
}
