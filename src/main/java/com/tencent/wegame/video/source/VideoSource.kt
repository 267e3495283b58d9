package com.tencent.wegame.video.source

import android.widget.ImageView
import com.bumptech.glide.Glide

/** What a player plays: the stream [url]. */
open class VideoSource {
    var url: String? = null

    /** Loads the image at [imageUrl] (the video's poster) into [imageView]; nothing when empty. */
    open fun loadImage(imageView: ImageView, imageUrl: String?) {
        if (imageUrl.isNullOrEmpty()) return
        Glide.with(imageView).load(imageUrl).into(imageView)
    }
}
