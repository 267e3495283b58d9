/*
 * Shows a playback error screen with refresh, back and more buttons. Each button forwards to the
 * PlayErrorView.Listener set through setIVideoPlayerrorListener, and taps before a listener is set
 * are dropped. The view never exposes a VideoControlListener.
 */
package com.tencent.wegame.player.view.controlview

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import com.tencent.wegame.video.R
import com.tencent.wegame.video.player.VideoControlListener
import com.tencent.wegame.video.source.VideoSource
import com.tencent.wegame.video.player.view.PlayErrorView
import com.tencent.wegame.video.player.event.ClickAction
import kotlinx.android.synthetic.main.wg_network_error_view.view.*

class WGVideoPlayErrorView(context: Context) : WGPlayerBaseControlView(context), PlayErrorView {
    var mIVideoPlayerrorListener: PlayErrorView.Listener? = null
    private var mVideoBuilder: VideoSource? = null

    init {
        baseControlView?.findViewById<TextView>(R.id.tv_refresh)?.setOnClickListener {
            mIVideoPlayerrorListener?.onRefreshClicked()
        }
        iv_back.setOnClickListener {
            mIVideoPlayerrorListener?.onBackClicked()
        }
        iv_more.setOnClickListener {
            mIVideoPlayerrorListener?.UIClickResponse(ClickAction.MORE_CLICK)
        }
    }

    override fun getLayoutResId() = R.layout.wg_network_error_view

    override fun getVideoBuilder() = mVideoBuilder

    // Always null, so callers cannot reach a playback controller through this view.
    override fun getVideoControlListener(): VideoControlListener? {
        return null
    }

    override fun setErrString(err: String?) {
        // A null or empty message leaves the message already shown in place.
        if (!TextUtils.isEmpty(err))
            baseControlView?.findViewById<TextView>(R.id.tv_error_msg)?.text = err
    }

    override fun setIVideoPlayerrorListener(listener: PlayErrorView.Listener?) {
        mIVideoPlayerrorListener = listener
    }

    override fun setVideoBuilder(videoBuilder: VideoSource?) {
        mVideoBuilder = videoBuilder
        // Storing the source before refreshView lets the refresh read the new source through
        // getVideoBuilder.
        refreshView()
    }
}
