/*
 * Singleton that exposes the live-stream module to other modules through LiveStreamServiceProtocol
 * and holds no state of its own. Follow-state calls go to FollowStateProtocol, wrapped in adapter
 * callbacks that turn protocol results into framework Callback answers. Stream URLs come from
 * LiveStreamProtocol as an Observable, and the tab and placeholder fragments are built here along
 * with their argument bundles. The remaining methods hand back module objects, such as the video
 * and live utilities and the fragment class, or delegate player creation and red-point display.
 */
package com.tencent.wegame.livestream

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.tencent.wegame.dslist.DSListArgs
import com.tencent.wegame.framework.dslist.DSListConfig
import com.tencent.wegame.livestream.chatroom.WGVideoUtil
import com.tencent.wegame.livestream.chatroom.WGVideoUtilImpl
import com.tencent.wegame.livestream.home.LiveAndMatchFragment
import com.tencent.wegame.livestream.home.LiveTabFragment
import com.tencent.wegame.livestream.home.TabRedPointHelper
import com.tencent.wegame.livestream.home.TestPlaceholderFragment
import com.tencent.wegame.livestream.home.item.LabelItem
import com.tencent.wegame.livestream.home.item.LiveListItem
import com.tencent.wegame.livestream.protocol.FollowStateProtocol
import com.tencent.wegame.livestream.protocol.LiveListDataSource
import com.tencent.wegame.livestream.protocol.LiveStreamResult
import com.tencent.wegame.livestream.protocol.LiveStreamProtocol
import com.tencent.wegame.livestream.protocol.MyLiveTabListRequest
import com.tencent.wegame.service.business.LiveStreamServiceProtocol
import framework.core.service.provider.Callback
import lib.framework.adapter.core.base.LiveLabelItem
import org.jetbrains.anko.bundleOf
import io.reactivex.Observable
import kotlin.reflect.KClass

object LiveStreamService : LiveStreamServiceProtocol {
    override fun createLabelItem(context: Context): LiveLabelItem {
        return LabelItem(context)
    }

    /**
     * Setting and querying follow state both pass the fixed log prefix [LiveStreamService], so
     * these calls can be told apart in the protocol logs.
     */
    override fun setFollowState(liveId: Long, newValue: Boolean, callback: Callback<Boolean>) {
        FollowStateProtocol.setFollowState(
            "[LiveStreamService]",
            liveId,
            newValue,
            FollowStateSetCallback(callback)
        )
    }

    override fun getFollowState(liveId: Long, callback: Callback<Boolean>) {
        FollowStateProtocol.queryFollowState(
            "[LiveStreamService]",
            liveId,
            FollowStateQueryCallback(callback)
        )
    }

    /**
     * The reason string is passed into the tab-list request when it is created.
     */
    override fun pullLiveTabs(reason: String) {
        MyLiveTabListRequest.create(reason).send()
    }

    override fun getWGVideoUtil(): WGVideoUtil {
        return WGVideoUtilImpl
    }

    /**
     * Returns the WGLiveUtil companion object itself rather than an instance.
     */
    override fun getWGLiveUtil(): WGLiveUtil.Companion {
        return WGLiveUtil
    }

    /**
     * Maps a platform id to its icon: 6 huya, 4 douyu, 8 wegame, 10 qiye. A null or any other id
     * gives 0, which is never a valid Android resource id and so means no icon.
     */
    override fun getLivePlatformIconResId(platId: Int?): Int {
        return when (platId) {
            6 -> R.drawable.icon_platform_huya
            4 -> R.drawable.icon_platform_douyu
            8 -> R.drawable.icon_platform_wegame
            10 -> R.drawable.icon_platform_qiye
            else -> 0
        }
    }

    /**
     * Builds a LiveTabFragment for a game-topic tab: tab type 3, homepage flag 0, source
     * gametopic. A null tagId is stored as null in the bundle.
     */
    override fun createLiveFragment(
        tabId: String,
        tagId: String?
    ): Fragment {
        val fragment = LiveTabFragment()

        // The builder combines the argument bundle, the LiveListDataSource data source and the
        // LiveListItem row type into one DSList argument set.
        val tabFragmentListQuery = DSListArgs.Builder(DSListConfig.defaultConfig())
            .apply {
                args(
                    bundleOf(
                        Property.tab_id.name to tabId,
                        Property.tab_type.name to 3,
                        Property.tab_fragment_name.name to "TopicLiveGameTabFragment",
                        Property.filter_tag_color_is_black.name to true,
                        Property.is_homepage_flag.name to 0,
                        Property.tag_id.name to tagId,
                        Property.from.name to Module.gametopic.name
                    )
                )
                dataSourceClazz(LiveListDataSource::class.java)
                addItemType(LiveListItem::class.java)
            }
            .build()

        // Arguments are attached before the fragment is returned, so they are in place before any
        // fragment manager adds it.
        fragment.arguments = tabFragmentListQuery.toBundle()

        return fragment
    }

    /**
     * The intent string, which may be null, is stored under the key "intent".
     */
    override fun createTestPlaceholderFragment(intent: String?): Fragment {
        val fragment = TestPlaceholderFragment()
        val args = bundleOf(
            "intent" to intent
        )
        fragment.arguments = args
        return fragment
    }

    /**
     * Returns the class rather than an instance, so the caller creates the fragment itself.
     */
    override fun getLiveAndMatchFragmentClass(): KClass<out Fragment> {
        return LiveAndMatchFragment::class
    }

    override fun getLiveUrlsByType(
        logPrefix: String,
        liveId: Long,
        programId: Long,
        type: Int
    ): Observable<LiveStreamResult> = LiveStreamProtocol.getLiveStream(logPrefix, liveId, programId, type)

    override fun showTabRedPointIfNecessary(
        activity: Activity,
        anchorView: View
    ) = TabRedPointHelper.showIfNecessary(activity, anchorView)

    override fun createVideoPlayer(
        context: Context,
        programId: Long
    ) = LiveStreamModule.createPlayer(context, programId)
}
