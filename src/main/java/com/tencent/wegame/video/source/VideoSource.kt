/*
 * A mutable settings holder that a player reads for one video. Every field has a default, so a
 * caller makes one with create() or the constructor and sets only what differs. Poster images go
 * through loadImage, which hands off to an installed ImageLoadListener or else to Glide.
 */
package com.tencent.wegame.video.source

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.tencent.wegame.video.config.style.PlayerStyle

/**
 * What a player plays: the stream [url], plus how the player shows it (auto/loop play, which
 * buttons, the overlay view classes, [style]) and who loads its poster images.
 */
open class VideoSource {
    var url: String? = null

    var autoPlay = false
    var loopPlay = false
    var showDanmaku = true
    var showShare = true
    var showFullScreenButton = true
    var showMoreButton = true
    var showVolumeButton = true
    var hideTitleOnStart = false
    var style = PlayerStyle.COMMON_STYLE
    var loadingViewClass: Class<out View?>? = null
    var netChangeHintViewClass: Class<out View?>? = null
    var errorViewClass: Class<out View?>? = null
    var seekBarClass: Class<out View?>? = null
    var titleViewClass: Class<out View?>? = null
    var completeViewClass: Class<out View?>? = null
    var openPlayerViewClass: Class<out View?>? = null
    /** Extra values of the host for the player's views (e.g. the anchor's name and picture). */
    var extras: HashMap<String, Any?>? = null
    /** How the stream is opened ([com.tencent.wegame.livestream.chatroom.LiveVideoHelper.getPlayOption]). */
    var playOption = 0
    /** The stream costs no mobile data (operator free-flow plan). */
    var freeFlow = false

    /** Loads poster images for the player instead of the default Glide load. */
    interface ImageLoadListener {
        fun loadImage(view: ImageView?, url: String?)
    }

    private var imageLoadListener: ImageLoadListener? = null

    fun setImageLoadListener(listener: ImageLoadListener?) {
        imageLoadListener = listener
    }

    /** Loads the image at [imageUrl] (the video's poster) into [imageView]; nothing when empty. */
    open fun loadImage(imageView: ImageView, imageUrl: String?) {
        // A set listener takes over completely, even for a null or empty URL, and Glide is not
        // used. Without a listener, a null or empty URL leaves the view's current image as it is.
        imageLoadListener?.let { it.loadImage(imageView, imageUrl); return }
        if (imageUrl.isNullOrEmpty()) return
        Glide.with(imageView).load(imageUrl).into(imageView)
    }

    /**
     * Companion members are static for Java callers. retryTimes is one value shared by every
     * VideoSource and starts at 0.
     */
    companion object {
        /** How often a player retries a failed stream. */
        @JvmStatic
        var retryTimes = 0

        /**
         * Same as the constructor, so Java callers can write VideoSource.create().
         */
        @JvmStatic
        fun create() = VideoSource()
    }
}
