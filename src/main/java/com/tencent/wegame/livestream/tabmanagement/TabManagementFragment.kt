/*
 * Lists a host's tabs as plain text rows. attachActivity supplies the host, and onViewCreated
 * reads the host's two lists once and fills the two groups of the layout. Work that needs the
 * lists is queued through runWhenReady and runs in order once the lists are filled. Without a host
 * both lists come out empty.
 */
package com.tencent.wegame.livestream.tabmanagement

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.wegame.core.appbase.BaseFragment
import com.tencent.wegame.livestream.LiveTabBean
import com.tencent.wegame.livestream.R
import com.tencent.wegame.livestream.TabManagementHost
import com.tencent.wegame.service.business.bean.TabBaseBean

/** Shows the host's tab lists: the user's tabs and the other tabs. */
class TabManagementFragment : BaseFragment() {
    private var host: TabManagementHost? = null
    /**
     * Actions queued before the view exists; onViewCreated drains them once.
     */
    private val pendingActions = mutableListOf<() -> Unit>()

    fun attachActivity(host: TabManagementHost) {
        this.host = host
    }

    /** Back may close the screen. */
    fun handleBackPress(): Boolean = true

    /** Runs [action] once the page shows its lists (at once when it already does). */
    fun runWhenReady(action: () -> Unit) {
        // The view is non-null from onViewCreated on, so an action given earlier waits in the
        // queue.
        if (view != null) action() else pendingActions.add(action)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_live_tab_management)
    }

    /** The lists are read once the view is created, after a restoring host has read its state. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fill(view.findViewById(R.id.my_tab_list), host?.getMyTabList().orEmpty())
        fill(view.findViewById(R.id.other_tab_list), host?.getOtherTabList().orEmpty())
        // The queue is copied and cleared before anything runs, so each queued action runs exactly
        // once.
        val actions = pendingActions.toList()
        pendingActions.clear()
        actions.forEach { it() }
    }

    private fun fill(group: ViewGroup, tabs: List<TabBaseBean>) {
        tabs.forEach { tab ->
            group.addView(TextView(requireContext()).apply {
                // A tab that is not a LiveTabBean, or has a null name, is labelled with its type.
                text = (tab as? LiveTabBean)?.name ?: tab.type
                setPadding(24, 16, 24, 16)
            })
        }
    }
}
