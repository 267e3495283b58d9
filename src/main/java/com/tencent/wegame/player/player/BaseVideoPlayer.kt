/*
 * Wraps the SDK VideoPlayer and keeps at most one overlay view in the attached container. attach
 * picks the overlay: the open-player view when autoPlay is false, otherwise the error view if the
 * player is already in error. start refuses to play while the open-player view is up, and that
 * view's listener removes it before calling start again. detach removes the overlay before the SDK
 * detaches, so no overlay outlives its container.
 */
package com.tencent.wegame.player.player

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.tencent.wegame.player.PlayerType
import com.tencent.wegame.video.player.VideoControlListener
import com.tencent.wegame.video.player.event.ClickAction
import com.tencent.wegame.video.player.view.OpenPlayerView
import com.tencent.wegame.video.player.view.PlayErrorView
import com.tencent.wegame.video.source.VideoSource
import com.tencent.wegame.videoplayer.common.player.VideoPlayer

/**
 * The app's video player on top of the SDK player: knows its engine [type] and can be held in full
 * screen. Attached, it places the overlays of its [videoSource] over itself: the open-player view
 * while it must not auto-play (a start waits for its tap), the error view when it fails.
 */
open class BaseVideoPlayer(context: Context, val type: PlayerType) : VideoPlayer(context) {

    private var fullScreenForced = false

    /** How the video is shown: auto play and the overlay view classes. */
    var videoSource: VideoSource? = null

    private var overlay: View? = null

    /** True while the player must stay in full screen (e.g. the short-video list). */
    val isFullScreenForced: Boolean get() = fullScreenForced

    fun setFullScreenForced(forced: Boolean) {
        fullScreenForced = forced
    }

    override fun attach(activity: Activity, container: ViewGroup) {
        super.attach(activity, container)
        when {
            videoSource?.autoPlay == false -> showOverlay(videoSource?.openPlayerViewClass)
            getPlayState() == State.VIDEO_ERROR -> showOverlay(videoSource?.errorViewClass)
        }
    }

    override fun start(checkNetwork: Boolean) {
        // The open-player view blocks starts until its tap calls setAutoPlay(true), which removes
        // the view first.
        if (overlay is OpenPlayerView) return
        super.start(checkNetwork)
        // A start that leaves the player in error shows the error view at once.
        if (getPlayState() == State.VIDEO_ERROR) showOverlay(videoSource?.errorViewClass)
    }

    override fun detach() {
        removeOverlay()
        super.detach()
    }

    private fun showOverlay(viewClass: Class<out View?>?) {
        // Without a container, that is when not attached, no overlay is shown.
        val parent = container ?: return
        removeOverlay()
        // The view is built through its one-argument Context constructor. A null class gives no
        // overlay, and by this point the old overlay is already gone.
        val view = viewClass?.getConstructor(Context::class.java)?.newInstance(parent.context) ?: return
        if (view is OpenPlayerView) {
            view.setVideoBuilder(videoSource)
            view.setVideoImageUrl(videoData?.getCoverUrl())
            view.setIVideoControlListener(controlListener)
        }
        if (view is PlayErrorView) {
            view.setVideoBuilder(videoSource)
            view.setIVideoPlayerrorListener(errorListener)
        }
        parent.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        overlay = view
    }

    private fun removeOverlay() {
        // Removes the overlay from the current container; overlay is cleared even when there is no
        // container.
        overlay?.let { container?.removeView(it) }
        overlay = null
    }

    /** The open-player view's tap plays the video; its "more" menu belongs to the host, which has none here. */
    private val controlListener = object : VideoControlListener {
        override fun setAutoPlay(autoPlay: Boolean) {
            // Only a request to turn auto play on starts the video; false is ignored.
            if (!autoPlay) return
            removeOverlay()
            start(true)
        }

        override fun onClickResponse(action: ClickAction) {
        }
    }

    /** The error view's refresh prepares the source again and plays it; back leaves the screen. */
    private val errorListener = object : PlayErrorView.Listener {
        override fun onRefreshClicked() {
            removeOverlay()
            source = source
            start(true)
        }

        // Back reaches the hosting activity only when the container's context is an Activity.
        override fun onBackClicked() {
            (container?.context as? Activity)?.onBackPressed()
        }

        override fun UIClickResponse(action: ClickAction) {
        }
    }
}
