/*
 * Provider contract for live streaming. It builds live fragments, label items and video players,
 * fetches stream addresses as an RxJava Observable, and reads or changes follow state through a
 * Callback. Some getters may return null, so callers have to handle a missing util or player.
 */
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
import io.reactivex.Observable
import kotlin.reflect.KClass

interface LiveStreamServiceProtocol : IProvider {

    /**
     * 拉取直播Tab列表
     */
    fun pullLiveTabs(reason: String)

    fun createLiveFragment(tabId: String, tagId: String?): Fragment

    fun createTestPlaceholderFragment(intent: String?): Fragment

    fun getLiveAndMatchFragmentClass(): KClass<out Fragment>

    fun createLabelItem(context: Context): LiveLabelItem

    /**
     * 按类型获取直播地址
     */
    fun getLiveUrlsByType(logPrefix: String, liveId: Long, programId: Long, type: Int): Observable<LiveStreamResult>

    fun getWGLiveUtil(): FollowStateRequester

    /**
     * Nullable, unlike getWGLiveUtil.
     */
    fun getWGVideoUtil(): WGVideoUtil?

    fun createVideoPlayer(context: Context, programId: Long): VideoPlayer?

    fun getLivePlatformIconResId(platId: Int?): Int

    fun showTabRedPointIfNecessary(activity: Activity, anchorView: View)

    /**
     * The state arrives through the callback.
     */
    fun getFollowState(liveId: Long, callback: Callback<Boolean>)
    /**
     * Writes the new follow value for a live id; as with getFollowState, the outcome arrives
     * through the Callback rather than a return value.
     */
    fun setFollowState(liveId: Long, newValue: Boolean, callback: Callback<Boolean>)

}
