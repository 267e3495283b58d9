/*
 * Decides what a feed card's title line shows. TitleAdapterHelper holds the two adapters and picks
 * one per feed. The caller then asks that adapter for the age text, the pinned label, whether to
 * show the follow button and which menu type to use.
 */
package com.tencent.wegame.moment.fmmoment.title

import com.fire.gamer.R
import com.tencent.wegame.core.AppContextHolder
import com.tencent.wegame.framework.common.util.TimeFormatter
import com.tencent.wegame.moment.fmmoment.models.FeedBean
import com.tencent.wegamex.service.business.SessionServiceProtocol
import infra.platform.service.manager.ServiceManager

/**
 * The title line of a feed card: how long ago the feed was posted, "Pinned" on a top feed, and
 * for another user's feed the follow button and the report menu ([MENU_OTHERS]); the signed-in
 * user's own feed gets the delete menu ([MENU_OWN]) and no follow button.
 */
open class TitleAdapter(private val own: Boolean) {

    /**
     * timestamp is in seconds: a feed posted at 940 with the clock at 1000 s gives formatTime(60),
     * and a timestamp in the future clamps to 0.
     */
    fun getDesc(feed: FeedBean): CharSequence =
        if (feed.timestamp <= 0) "" else TimeFormatter.formatTime(maxOf(0L, System.currentTimeMillis() / 1000 - feed.timestamp))

    fun getExposeText(feed: FeedBean): CharSequence =
        if (feed.isTopFeed) AppContextHolder.getContext().getString(R.string.moment_feed_pinned) else ""

    fun isShowFollow(feed: FeedBean, gameId: String): Boolean = !own && !feed.owner_info?.uid.isNullOrEmpty()

    fun getMoreMenuType(): Int = if (own) MENU_OWN else MENU_OTHERS

    companion object {
        const val MENU_OTHERS = 0
        const val MENU_OWN = 1
    }
}

/** Picks the [TitleAdapter] of a feed: its author is the signed-in user or someone else. */
class TitleAdapterHelper {
    private val own = TitleAdapter(true)
    private val others = TitleAdapter(false)

    fun getAdapter(feed: FeedBean): TitleAdapter {
        val me = ServiceManager.findService(SessionServiceProtocol::class.java)?.userId()
        // With no session service or an empty userId, the feed always counts as another user's.
        return if (!me.isNullOrEmpty() && me == feed.owner_info?.uid) own else others
    }
}
