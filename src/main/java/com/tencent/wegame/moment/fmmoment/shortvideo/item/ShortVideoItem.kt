/*
 * Base row for the full-screen short video list. Binding shows the poster and caption. startPlay
 * borrows a player from the page's provider, places it in the player frame and hides the poster.
 * stopPlay stops and detaches the player and shows the poster again. Subclasses only map their
 * bean to vid, URL, cover and caption.
 */
package com.tencent.wegame.moment.fmmoment.shortvideo.item

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.tencent.wegame.autoplay.AutoPlayItem
import com.tencent.wegame.framework.common.imageloader.ImageLoader
import com.fire.gamer.R
import com.tencent.wegame.moment.fmmoment.models.FeedBean
import com.tencent.wegame.moment.fmmoment.shortvideo.ShortVideoPlayerCallback
import com.tencent.wegame.player.PlayerType
import com.tencent.wegame.videoplayer.common.player.VideoPlayer
import lib.framework.adapter.core.base.BaseViewHolder
import lib.framework.adapter.core.item.BaseItem

/**
 * A full-screen short video row: poster and caption; when auto-play picks it, it takes the shared
 * player from the page's "short_player_provider" ([ShortVideoPlayerCallback]), puts it in its
 * player frame and plays [videoUrl]. Tapping the poster plays it too.
 */
abstract class ShortVideoItem<T : FeedBean>(context: Context, bean: T) : BaseItem<T>(context, bean), AutoPlayItem {

    abstract val vid: String
    abstract val videoUrl: String
    abstract val coverUrl: String
    abstract val caption: String

    /**
     * Set only while this row is playing; stopPlay clears it, so the next start asks the provider
     * again.
     */
    private var player: VideoPlayer? = null
    private var cover: View? = null

    override fun getLayoutId(): Int = R.layout.short_video_item

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val coverView = holder.findViewById<ImageView>(R.id.short_video_cover)
        coverView.visibility = View.VISIBLE
        ImageLoader.with(context).load(coverUrl).into(coverView)
        holder.findViewById<TextView>(R.id.short_video_title).text = caption
        coverView.setOnClickListener { startPlay(holder) }
    }

    override fun startPlay(holder: BaseViewHolder) {
        // Without a provider in the context, or when the provider returns no player, the call does
        // nothing and the poster stays.
        val callback = getContextValue("short_player_provider") as? ShortVideoPlayerCallback ?: return
        val p = callback.createPlayer(PlayerType.TXCLOUD, vid) ?: return
        // The provider is asked by vid, so the player may already hold this URL; the source is
        // only reassigned when it differs.
        if (p.source != videoUrl) p.source = videoUrl
        val frame = holder.findViewById<FrameLayout>(R.id.short_video_player)
        (context as? Activity)?.let { p.attach(it, frame) }
        p.start(true)
        player = p
        cover = holder.findViewById(R.id.short_video_cover)
        cover?.visibility = View.GONE
    }

    override fun pausePlay() {
        // Pausing leaves the player attached and the poster hidden.
        player?.pause()
    }

    override fun stopPlay() {
        player?.stop()
        player?.detach()
        player = null
        cover?.visibility = View.VISIBLE
    }
}
