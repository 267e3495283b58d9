/*
 * Hosts the home tab. It inflates home_container, sets up the header for the home tab type and
 * adds the feed list as a child fragment once. It also shows cover bitmaps that arrive on the
 * EventBus. It subscribes in onCreate and unsubscribes in onDestroy, so cover events are received
 * for the fragment's whole lifetime.
 */
package com.tencent.wegame.main.feeds

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.tencent.wegame.core.MainTabHeaderController
import com.tencent.wegame.core.TabType
import com.tencent.wegame.core.appbase.BaseFragment
import com.tencent.wegame.framework.common.event.CoverImageEvent
import com.tencent.wegame.framework.common.event.CoverSource
import com.tencent.wegame.main.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The home tab's page ([FeedsService.getHomeContainerFragment]): the app bar (`app_bar`) with the
 * main-tab header over the blurred cover that [MainFeedsFragment] posts, and the home feed list in
 * the nested scroll view (`home_nest_scroll`) that the list looks up in its activity.
 */
class HomeContainerFragment : BaseFragment() {

    /**
     * Set in initViews and null until then, so a cover event that arrives earlier is ignored by
     * the null-safe call.
     */
    private var cover: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_container)
        // Paired with the unregister in onDestroy; EventBus needs the @Subscribe method below to
        // accept this registration.
        EventBus.getDefault().register(this)
    }

    override fun initViews() {
        cover = contentView.findViewById(R.id.home_cover)
        MainTabHeaderController(requireActivity(), contentView.findViewById(R.id.home_header), TabType.home).setupTabViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the child fragment manager restores the earlier MainFeedsFragment; the
        // null check keeps a second one from being added on top of it.
        if (childFragmentManager.findFragmentById(R.id.home_feeds_container) == null) {
            childFragmentManager.beginTransaction().replace(R.id.home_feeds_container, MainFeedsFragment()).commit()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCoverImage(event: CoverImageEvent) {
        // Covers from other sources are ignored. Delivery on the main thread lets the ImageView be
        // set directly.
        if (event.source == CoverSource.HOME_PAGE.value) cover?.setImageBitmap(event.bitmap)
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops the bus from holding or delivering to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
