/*
 * Shows the screen before playback starts: a poster background and a hint giving the data the
 * video will use, or a network-change hint when the size is unknown. Tapping the hint asks the
 * attached VideoControlListener to turn on auto play. The setters store the video source, listener
 * and poster URL, and setVideoBuilder calls refreshView. setVideoImageUrl loads the poster only
 * when a source is already set, so the source should be set before the URL.
 */
package com.tencent.wegame.player.view.controlview

import android.content.Context
import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import com.tencent.wegame.framework.common.res.ResourceUtils
import com.tencent.wegame.framework.resource.ResourceHelper
import com.tencent.wegame.video.R
import com.tencent.wegame.video.player.FileSizeUtils
import com.tencent.wegame.video.player.VideoControlListener
import com.tencent.wegame.video.source.VideoSource
import com.tencent.wegame.video.player.view.OpenPlayerView
import kotlinx.android.synthetic.main.wg_open_player_layout.view.*

open class WGVideoOpenPlayerView(context: Context) : WGPlayerBaseControlView(context), OpenPlayerView {
    protected var mVideoBuilder: VideoSource? = null
    private var mVideoImageUrl: String? = null
    // -1 means the size is unknown; setFileSize treats any value of zero or below as unknown.
    var mFileSize = -1L
    internal var mPlayerLis: VideoControlListener? = null

    init {

        val ivPoster = baseControlView?.findViewById<ImageView>(R.id.iv_bg)
        // Falls back to a plain background color when the drawable can't be set
        try {
            val bitmapDrawable = ResourceHelper.getBackgroundDrawable(context)
            if (bitmapDrawable != null)
                ivPoster!!.setImageDrawable(bitmapDrawable)
        } catch (e: Exception) {
            e.printStackTrace()
            // An OutOfMemoryError from decoding the drawable is caught separately because it is
            // not an Exception, and it gets the same color fallback.
            setBackgroundColor(resources.getColor(R.color.C13))
        } catch (err: OutOfMemoryError) {
            err.printStackTrace()
            setBackgroundColor(resources.getColor(R.color.C13))
        }
        // Runs with -1 here, so the hint starts with the network-change text until a real size
        // arrives.
        setFileSize(mFileSize)

        baseControlView?.findViewById<TextView>(R.id.tv_hint)?.setOnClickListener {
            // The listener is read at click time, so a tap before setIVideoControlListener has run
            // does nothing.
            mPlayerLis?.setAutoPlay(true)
        }
    }

    override fun getLayoutResId() = R.layout.wg_open_player_layout

    override fun getVideoBuilder() = mVideoBuilder

    override fun getVideoControlListener() = mPlayerLis

    override fun setFileSize(fileSize: Long) {
        mFileSize = fileSize

        // For example, 5,242,880 bytes is formatted by FileSizeUtils and placed into the HTML
        // string resource, which Html.fromHtml then styles.
        if (fileSize > 0) {
            tv_hint.text = Html.fromHtml(context.getString(R.string.play_by_consuming, FileSizeUtils.formatFileSize(context, fileSize)))
        } else {
            tv_hint.text = ResourceUtils.getString(R.string.w_g_net_change_hint_view)
        }
    }

    override fun setIVideoControlListener(controller: VideoControlListener) {
        mPlayerLis = controller
    }

    override fun setVideoBuilder(videoBuilder: VideoSource?) {
        mVideoBuilder = videoBuilder
        refreshView()
    }

    override fun setVideoImageUrl(url: String?) {
        mVideoImageUrl = url
        // With no source set, this method only stores the URL and loads nothing.
        if (mVideoBuilder != null) {
            val ivPoster = baseControlView?.findViewById<ImageView>(R.id.iv_bg)
            if (ivPoster != null && mVideoBuilder != null) {
                mVideoBuilder?.loadImage(ivPoster, mVideoImageUrl)
            }
        }
    }
}
