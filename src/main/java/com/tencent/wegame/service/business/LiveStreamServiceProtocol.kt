package com.tencent.wegame.service.business

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.tencent.wegame.livestream.FollowStateRequester
import com.tencent.wegame.livestream.chatroom.WGVideoUtil
import com.tencent.wegame.livestream.protocol.LiveStreamResult
import com.tencent.wegame.videoplayer.common.player.VideoPlayer
import lib.framework.adapter.core.base.LiveLabelItem
import framework.core.service.provider.Callback
import framework.core.service.provider.IProvider
import io.reactivex.Observable as c_2
import kotlin.reflect.KClass

/**
 * Live stream entry points shared with other modules.
 */
interface LiveStreamServiceProtocol : IProvider {

    /**
     * 拉取直播Tab列表
     */
    fun pullLiveTabs(tabType: String)

    /**
     * May return null, so callers must handle a missing fragment.
     */
    fun createLiveFragment(liveId: String, liveType: String): Fragment?

    fun createTestPlaceholderFragment(msg: String): Fragment

    /**
     * Returns a class; the caller creates the instance.
     */
    fun getLiveAndMatchFragmentClass(): KClass<out Fragment>

    fun createLabelItem(context: Context): LiveLabelItem

    /**
     * 按类型获取直播地址
     */
    fun getLiveUrlsByType(type: String, liveId: Long, matchId: Long, vType: Int): c_2<LiveStreamResult>

    /**
     * Returns a non-null FollowStateRequester despite the util name.
     */
    fun getWGLiveUtil(): FollowStateRequester

    /**
     * Nullable, so check the result before use.
     */
    fun getWGVideoUtil(): WGVideoUtil?

    fun createVideoPlayer(context: Context, matchId: Long): VideoPlayer?

    fun getLivePlatformIconResId(vType: Int?): Int

    /**
     * Needs both the activity and the parent view where the red point is placed.
     */
    fun showTabRedPointIfNecessary(activity: Activity, parent: View)

    /**
     * The state arrives through the callback and may be null.
     */
    fun getFollowState(id: Long, callback: Callback<Boolean?>)
    /**
     * The callback result is nullable, as in getFollowState.
     */
    fun setFollowState(id: Long, nowFollow: Boolean, callback: Callback<Boolean?>)

}
