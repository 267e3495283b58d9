/*
 * Variant of the open-player screen that fits the whole poster inside the view. It sends taps on
 * the More button to the control listener as MORE_CLICK. The listener is read at click time, so it
 * may be attached after construction.
 */
package com.tencent.wegame.player.view.controlview

import android.content.Context
import android.widget.ImageView
import com.tencent.wegame.video.R
import com.tencent.wegame.video.player.view.OpenPlayerView
import com.tencent.wegame.video.player.event.ClickAction

class WGVodVideoOpenPlayerView(context: Context) : WGVideoOpenPlayerView(context), OpenPlayerView {
    init {
        baseControlView?.findViewById<ImageView>(R.id.iv_bg)?.scaleType = ImageView.ScaleType.FIT_CENTER
        findViewById<ImageView>(R.id.iv_more)?.setOnClickListener {
            getVideoControlListener()?.onClickResponse(ClickAction.MORE_CLICK)
        }
    }
}
