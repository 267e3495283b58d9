/*
 * Remembers which feed a UGC card shows and reports the shared player's position for that feed.
 * setVideoData must run first: until then iid is null and the answer is 0.
 */
package com.tencent.wegame.moment.fmmoment.sections

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wegame.moment.fmmoment.GlobalMoment
import com.tencent.wegame.moment.fmmoment.MomentContext
import com.tencent.wegame.moment.fmmoment.models.FeedBean
import com.tencent.wegame.moment.fmmoment.models.Ugc
import com.tencent.wegame.player.VideoPlayerFacade

/**
 * The video of a UGC feed card ([setVideoData]) in its [container]: where the app's player is in
 * it while this feed's video plays in the list ([GlobalMoment.playingIid]), else 0.
 */
class VideoPlayerController(
    private val context: Context,
    private val container: ConstraintLayout,
    private val momentContext: MomentContext
) {
    private var iid: String? = null
    private var video: Ugc? = null

    fun setVideoData(feed: FeedBean, video: Ugc?) {
        this.iid = feed.iid
        this.video = video
    }

    fun currentPosition(): Long {
        // Another feed playing, or no feed set, gives 0 without asking the player. A matching feed
        // with no current player also gives 0.
        if (iid == null || GlobalMoment.playingIid() != iid) return 0L
        return VideoPlayerFacade.instance().currentPlayer()?.position ?: 0L
    }
}
