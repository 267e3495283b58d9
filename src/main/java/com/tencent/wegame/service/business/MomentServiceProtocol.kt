/*
 * Provider contract for the moment feed. It gives fragment classes and instances keyed by user or
 * game id, text and icon helpers for author identity, praise and like plumbing, and scroll
 * tracking. Scroll state is shared through getScrollListener, resetOffset, postScrollOffset and
 * getScrollRange. Several results are typed as Any, so callers must know the concrete type.
 */
package com.tencent.wegame.service.business

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wegame.service.business.bean.DevGameReg
import framework.core.service.provider.IProvider
import kotlin.reflect.KClass

interface MomentServiceProtocol : IProvider {

    /**
     * May return null, so callers must cope with no main fragment class.
     */
    fun getMomentMainFragmentClass(): KClass<out Fragment>?

    fun createUserIdFragment(userId: Long, args: Bundle): Fragment

    fun createGameIdFragment(gameId: Int, args: Bundle): Fragment

    fun getIdentityDesc(authorType: Long, authorIdentityType: Int, authorIdentity: String, devGameList: List<DevGameReg>): String

    fun getPraiseAnimatorStart(view: View, textView: TextView): Any?

    fun getFeedPraiseRequest(): Any

    fun getMomentAdapterService(): MomentAdapterService

    fun getScrollListener(): RecyclerView.OnScrollListener?

    fun resetOffset(scrollListener: RecyclerView.OnScrollListener, recyclerView: RecyclerView)

    fun postScrollOffset(offset: Int)

    fun getScrollRange(): Int

    fun postCommentEvent(event: Any)

    /**
     * props is nullable; the praise count and the addPraiseCount flag travel with the like event.
     */
    fun postLikeEvent(feedId: String, isLike: Boolean, addPraiseCount: Boolean, praiseCount: Int, props: Map<String, Any>?)

    fun genGameColor(context: Context, gameId: Long, gameName: String)

    fun getRoleDesc(context: Context, alias: String, desc: String, gender: Int?):CharSequence

    fun getUserIdentityDrawable(type: Int?):Int

    fun requestUserFollow(unionId: String, userId: String, isFollow: Boolean, callback: UserFollowCallback)
}
