/*
 * Implements the player service by passing player creation, position, key, SDK init and release
 * calls to the shared VideoPlayerFacade instance, so every caller works on the same facade state.
 * The getters return view classes rather than instances and leave building them to the caller.
 * Forced full screen only reaches players that are BaseVideoPlayer, and the King Card check turns
 * the dualsim callback into a plain boolean.
 */
package com.tencent.wegame.player

import android.content.Context
import android.view.View
import com.tencent.wegame.core.AppContextHolder
import com.tencent.wegame.gamestore.WGListVideoOpenPlayerView
import com.tencent.wegame.moment.fmmoment.shortvideo.view.WGMomentListVideoOpenPlayerView
import com.tencent.wegame.moment.fmmoment.shortvideo.view.WGShortPlayErrorView
import com.tencent.wegame.player.player.BaseVideoPlayer
import com.tencent.wegame.player.view.controlview.WGNetChangeHintView
import com.tencent.wegame.player.view.controlview.WGPlayErrorView
import com.tencent.wegame.player.view.controlview.WGVideoAnimaitonSeekBar
import com.tencent.wegame.player.view.controlview.WGVideoLoadingView
import com.tencent.wegame.player.view.controlview.WGVideoOpenPlayerView
import com.tencent.wegame.player.view.controlview.WGVideoPlayErrorView
import com.tencent.wegame.service.business.KingCardCheckCallback
import com.tencent.wegame.service.business.WGVideoPlayerServiceProtocol
import com.tencent.wegame.video.source.VideoSource
import com.tencent.wegame.videoplayer.common.player.VideoPlayer
import dualsim.common.IKingCardInterface
import dualsim.common.KingCardManager
import dualsim.common.OrderCheckResult

/**
 * 播放器对外接口类
 */
class WGVideoPlayerService : WGVideoPlayerServiceProtocol {
    override fun getPlayer(
        context: Context,
        videoSource: VideoSource?,
        playerType: PlayerType,
        key: String?
    ): VideoPlayer {
        // Passes the optional key on; createPlayerController below uses the overload without one.
        return VideoPlayerFacade.instance().createPlayer(
            context,
            videoSource,
            playerType,
            key
        )
    }

    override fun getWGVideoLoadingViewClass(): Class<out View?> {
        return WGVideoLoadingView::class.java
    }

    override fun getWGVideoAnimaitonSeekBarClass(): Class<out View?> {
        return WGVideoAnimaitonSeekBar::class.java
    }

    override fun getWGNetChangeHintViewClass(): Class<out View?> {
        return WGNetChangeHintView::class.java
    }

    override fun getWGVideoOpenPlayerViewClass(): Class<out View?> {
        return WGVideoOpenPlayerView::class.java
    }

    override fun getWGListVideoOpenPlayerViewClass(): Class<out View?> {
        return WGListVideoOpenPlayerView::class.java
    }

    override fun getWGPlayErrorViewClass(): Class<out View?> {
        return WGPlayErrorView::class.java
    }

    override fun getWGVideoPlayErrorViewClass(): Class<out View?> {
        return WGVideoPlayErrorView::class.java
    }

    override fun getWGMomentListVideoOpenPlayerView(): Class<out View?> {
        return WGMomentListVideoOpenPlayerView::class.java
    }

    override fun getWGShortPlayErrorView(): Class<out View?> {
        return WGShortPlayErrorView::class.java
    }

    override fun release() {
        VideoPlayerFacade.instance().release()
    }

    override fun createPlayerController(
        context: Context,
        videoSource: VideoSource?,
        type: PlayerType
    ): VideoPlayer {
        return VideoPlayerFacade.instance().createPlayer(
            context,
            videoSource,
            type
        )
    }

    /**
     * Position and key are set on the facade, not on a player passed by the caller.
     */
    override fun setPlayPosition(pos: Long) {
        VideoPlayerFacade.instance().setPlayPosition(pos)
    }

    override fun setKey(videoId: String) {
        VideoPlayerFacade.instance().setKey(videoId)
    }

    override fun initSdk() {
        VideoPlayerFacade.instance().initSdk()
    }

    override fun releasePlayer() {
        VideoPlayerFacade.instance().releasePlayer()
    }

    override fun detachPlayer() {
        // Does nothing when the facade has no current player.
        val currentPlayer = VideoPlayerFacade.instance().currentPlayer()
        currentPlayer?.detach()
    }

    override fun setForceFullScreen(videoPlayer: VideoPlayer?, isForceFullScreen: Boolean) {
        // Null and other VideoPlayer types are ignored without notice.
        if (videoPlayer is BaseVideoPlayer) {
            videoPlayer.setFullScreenForced(isForceFullScreen)
        }
    }

    override fun checkKingCardOrderAuto(callback: KingCardCheckCallback) {
        // Uses the application context from AppContextHolder, so the check needs no context from
        // the caller.
        KingCardManager.getInstance().checkOrderAuto(AppContextHolder.getContext(),
            KingCardCheckAdapter(callback))
    }

    /**
     * Bridges the dualsim CheckOrderCallback to KingCardCheckCallback and holds the caller's
     * callback until onFinish runs.
     */
    private class KingCardCheckAdapter(private val callback: KingCardCheckCallback) :
        IKingCardInterface.CheckOrderCallback {
        override fun onFinish(result: OrderCheckResult?) {
            // A null result counts as not a King Card, so the caller gets a boolean on each
            // onFinish.
            val isKingCard = result?.isKingCard ?: false
            callback.onResult(isKingCard)
        }
    }


}
