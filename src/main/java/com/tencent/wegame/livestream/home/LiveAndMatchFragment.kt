/*
 * Requests the user's live tabs on creation and receives the answer on TopicBus, where
 * MyLiveTabListRequest posts it. Each answer rebuilds the row of tab names. Tapping a name swaps
 * that tab's live list into live_list_container as a child fragment. The first tab is shown
 * automatically only while the container is still empty. Becoming visible also clears the live
 * tab's red point.
 */
package com.tencent.wegame.livestream.home

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.wegame.bus.TopicBus
import com.tencent.wegame.bus.TopicSubscribe
import com.tencent.wegame.core.appbase.BaseFragment
import com.tencent.wegame.framework.common.router.AppRouter
import com.tencent.wegame.livestream.LiveStreamService
import com.tencent.wegame.livestream.LiveTabBean
import com.tencent.wegame.livestream.R
import com.tencent.wegame.livestream.protocol.MyLiveTabListRequest
import com.tencent.wegame.service.business.MyLiveTabListUpdateEventParam

/**
 * The live tab of the main screen: the user's live tabs (a tap shows that tab's lives below),
 * and a button that opens the tab management screen.
 */
class LiveAndMatchFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_live_and_match)
        // Registered before the request is sent so that its answer has a subscriber; it is
        // unregistered in onDestroy.
        TopicBus.getInstance().register(this)
        // The class name becomes the request's reason, which is sent to the server and carried
        // back in the event.
        MyLiveTabListRequest.create(javaClass.simpleName).send()
    }

    override fun initViews() {
        contentView.findViewById<TextView>(R.id.manage_btn).setOnClickListener {
            AppRouter.getInstance().open(requireContext(), "${getString(R.string.app_page_scheme)}://live_tab_management")
        }
    }

    override fun onVisible() {
        super.onVisible()
        TabRedPointHelper.markSeen(requireActivity())
    }

    override fun onDestroy() {
        TopicBus.getInstance().unregister(this)
        super.onDestroy()
    }

    @TopicSubscribe(topic = MyLiveTabListRequest.TOPIC)
    fun onMyLiveTabListUpdateEvent(eventParam: MyLiveTabListUpdateEventParam) {
        // Answers can arrive after the fragment is destroyed, and they are ignored then.
        if (alreadyDestroyed()) return
        val names = contentView.findViewById<ViewGroup>(R.id.tab_names)
        names.removeAllViews()
        // Only LiveTabBean entries become tabs; any other TabBaseBean kinds in the list are
        // skipped.
        val tabs = eventParam.myTabList.filterIsInstance<LiveTabBean>()
        tabs.forEach { tab ->
            names.addView(TextView(requireContext()).apply {
                text = tab.name
                setPadding(24, 16, 24, 16)
                setOnClickListener { showTab(tab) }
            })
        }
        // A refreshed list keeps whichever tab is already shown; only an empty container gets the
        // first tab.
        if (childFragmentManager.findFragmentById(R.id.live_list_container) == null) {
            tabs.firstOrNull()?.let { showTab(it) }
        }
    }

    private fun showTab(tab: LiveTabBean) {
        // commitAllowingStateLoss lets the swap run even after state is saved, since a bus answer
        // can come at any time; a null tab id is passed as an empty string.
        childFragmentManager.beginTransaction()
            .replace(R.id.live_list_container, LiveStreamService.createLiveFragment(tab.id ?: "", null))
            .commitAllowingStateLoss()
    }
}
