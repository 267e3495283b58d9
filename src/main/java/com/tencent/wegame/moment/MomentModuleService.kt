/*
 * Implements the moment service protocol. It builds the game and user feed fragments from argument
 * bundles and forwards its other calls to moment helpers, TopicBus, LikeReporter, ThemeManager and
 * the background scroll listener. Both fragment builders follow one pattern. They write feed
 * parameters into the caller's bundle, combine a route and those parameters into DSListArgs, and
 * add a header item type and a FeedListItem type when the bundle holds an "info" string. The
 * result is then turned into the fragment's arguments bundle.
 */
package com.tencent.wegame.moment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.tencent.wegame.dslist.DSListArgs
import com.tencent.wegame.bus.TopicBus
import com.tencent.wegame.framework.moment.like.LikeReporter
import com.tencent.wegame.main.moment_api.MomentRoutes
import com.tencent.wegame.moment.background.BackgroundScrollListener
import com.tencent.wegame.moment.background.ThemeManager
import com.tencent.wegame.moment.background.loadDominateColor
import com.tencent.wegame.moment.fmmoment.FeedType
import com.tencent.wegame.moment.fmmoment.GameFeedFragment
import com.tencent.wegame.moment.fmmoment.UserFeedFragment
import com.tencent.wegame.moment.fmmoment.adapter.MomentAdapterServiceImpl
import com.tencent.wegame.framework.moment.praise.FeedPraiseRequest
import com.tencent.wegame.moment.fmmoment.helper.PraiseAnimator
import com.tencent.wegame.moment.fmmoment.helper.UserFollowHelper
import com.tencent.wegame.moment.fmmoment.helper.identityDesc
import com.tencent.wegame.moment.fmmoment.helper.identityDrawable
import com.tencent.wegame.moment.fmmoment.helper.roleDesc
import com.tencent.wegame.moment.intl_main.IntlMainFragment
import com.tencent.wegame.service.business.MomentAdapterService
import com.tencent.wegame.service.business.MomentServiceProtocol
import com.tencent.wegame.service.business.UserFollowCallback
import com.tencent.wegame.service.business.bean.DevGameReg
import org.jetbrains.anko.bundleOf
import kotlin.reflect.KClass

internal class MomentModuleService : MomentServiceProtocol {
    override fun createGameIdFragment(
        gameId: Int,
        args: Bundle
    ): Fragment {
        val userFragment = GameFeedFragment()
        // The game id, GENERAL feed order, header type 0 and auto-play off are written into the
        // caller's own Bundle. The caller sees these keys afterwards, and any same-named keys it
        // had set are overwritten.
        val feedParams = args?.apply {
            putLong("gameId", gameId.toLong())
            putInt("feedOrder", FeedType.GENERAL.value)
            putInt("head_type", 0)
            putBoolean("is_need_auto_play", false)
        } ?: bundleOf(
            "gameId" to gameId.toLong(),
            "feedOrder" to FeedType.GENERAL.value,
            "head_type" to 0,
            "is_need_auto_play" to false //  不进行滚动自动视屏播放
        )
        // buildDsListArgs combines the game feeds route with these parameters, and the branch
        // below extends the result.
        val dsListArgs =
            buildDsListArgs(MomentRoutes.gameFeedsRoute(), feedParams)
        // When an "info" string is present, the list gets a GameHeaderItem type, a FeedListItem
        // type and the refreshable list layout. Without it, the list arguments are used as built.
        if (args?.getString("info") != null) {
            userFragment.arguments = DSListArgs.Builder(dsListArgs).run {
                addItemType(com.tencent.wegame.moment.fmmoment.GameHeaderItem::class.java)
                addItemType(com.tencent.wegame.moment.fmmoment.FeedListItem::class.java)
                setLayoutRes(R.layout.fragment_moment_add_refreshable_list)
                build()
            }.toBundle()
        } else {
            userFragment.arguments = DSListArgs.Builder(dsListArgs).build().toBundle()
        }
        return userFragment
    }

    override fun createUserIdFragment(
        ownerId: Long,
        args: Bundle
    ): Fragment {
        val userFragment = UserFeedFragment()
        // The pattern matches the game fragment, but it is keyed by ownerId with header type 1 and
        // sets no feed order. It also writes into the caller's Bundle.
        val feedParams = args?.apply {
            putLong("ownerId", ownerId)
            putInt("head_type", 1)
            putBoolean("is_need_auto_play", false)
        } ?: bundleOf(
            "ownerId" to ownerId,
            "head_type" to 1,
            "is_need_auto_play" to false
        )
        val dsListArgs =
            buildDsListArgs(MomentRoutes.userFeedsRoute(), feedParams)
        if (args?.getString("info") != null) {
            // Unlike the game branch, no layout is set here, so whatever layout dsListArgs carries
            // is kept.
            userFragment.arguments = DSListArgs.Builder(dsListArgs).run {
                addItemType(com.tencent.wegame.moment.fmmoment.UserHeaderItem::class.java)
                addItemType(com.tencent.wegame.moment.fmmoment.FeedListItem::class.java)
                build()
            }.toBundle()
        } else {
            userFragment.arguments = DSListArgs.Builder(dsListArgs).build().toBundle()
        }
        return userFragment
    }

    override fun getMomentMainFragmentClass(): KClass<out Fragment> {
        // A class is returned, not an instance, so the caller creates the fragment itself.
        return IntlMainFragment::class
    }

    override fun getScrollRange() = ThemeManager.getOffsetRange()

    override fun requestUserFollow(
        uid: String,
        momentId: String,
        follow: Boolean,
        callback: UserFollowCallback
    ) {
        // A new UserFollowHelper is created for each request and handed the callback.
        UserFollowHelper().requestFollow(uid, momentId, follow, callback)
    }

    override fun getIdentityDesc(
        uid: Long, type: Int, data: String,
        list: List<DevGameReg>
    ): String {
        // Identity text comes from the identityDesc helper, which receives the uid, type, data and
        // developer game list unchanged.
        return identityDesc(uid, type, data, list)
    }

    override fun getRoleDesc(
        context: Context,
        gameId: String,
        tgpId: String,
        roleId: Int?
    ): CharSequence {
        return roleDesc(context, gameId, tgpId, roleId)
    }

    /**
     * A new adapter service instance is created on every call.
     */
    override fun getMomentAdapterService(): MomentAdapterService = MomentAdapterServiceImpl()

    override fun getUserIdentityDrawable(type: Int?): Int =
        identityDrawable(type)

    override fun postCommentEvent(data: Any) {
        // Comment and scroll events go out on TopicBus under fixed topic names, so subscribers
        // must listen on these exact strings.
        TopicBus.getInstance().post("MomentCommentEventEx", data)
    }

    override fun getFeedPraiseRequest(): Any {
        // A new request object is returned typed as Any, so callers must cast it.
        return FeedPraiseRequest()
    }

    override fun postLikeEvent(
        iid: String, isLike: Boolean, isOldData: Boolean,
        likeStatus: Int, params: Map<String, Any>?
    ) {
        // Every like report uses type "1" and a new FeedPraiseRequest, and passes the caller's
        // params through, which may be null.
        LikeReporter.getInstance().report(
            "1", iid, isLike, isOldData,
            likeStatus, params, FeedPraiseRequest()
        )
    }

    override fun postScrollOffset(verticalOffset: Int) {
        TopicBus.getInstance().post("MomentScrollPositionChange", verticalOffset)
    }

    override fun getPraiseAnimatorStart(lottieView: View, greatView: TextView): Any? {
        // A view that is not a LottieAnimationView gets no animator, so callers must handle a null
        // result.
        if (lottieView !is LottieAnimationView) {
            return null
        }
        return PraiseAnimator(lottieView, greatView)
    }

    override fun genGameColor(context: Context, gameId: Long, image: String) {
        if (image == null) return
        loadDominateColor(context, gameId, image)
    }

    /**
     * Each call returns a new listener, and resetOffset acts only on listeners of this class.
     */
    override fun getScrollListener(): RecyclerView.OnScrollListener = BackgroundScrollListener()

    override fun resetOffset(
        scrollListener: RecyclerView.OnScrollListener,
        recyclerView: RecyclerView
    ) {
        // A listener of any other type is ignored silently, so resetting a listener not made by
        // getScrollListener has no effect.
        if (scrollListener !is BackgroundScrollListener) return
        scrollListener.resetScroll(recyclerView)
    }
}
