package com.tencent.wegame.framework.common.imageloader

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * One image load of [ImageLoader.with]: `load(url)`, optional `enableCache()` (memory and disk
 * cache; off by default), `placeholder`/`error` drawables, then `into(view)` runs it on Glide.
 */
class ImageRequest(private val context: Context) {
    private var url: String? = null
    private var cache = false
    private var placeholder: Drawable? = null
    private var error: Drawable? = null

    fun load(url: String?) = apply { this.url = url }

    fun enableCache() = apply { cache = true }

    fun placeholder(drawable: Drawable?) = apply { placeholder = drawable }

    fun error(drawable: Drawable?) = apply { error = drawable }

    /** Loads into [view], following the lifecycle of the context's screen. */
    fun into(view: ImageView) {
        Glide.with(context).load(url)
            .placeholder(placeholder)
            .error(error)
            .skipMemoryCache(!cache)
            .diskCacheStrategy(if (cache) DiskCacheStrategy.AUTOMATIC else DiskCacheStrategy.NONE)
            .into(view)
    }
}
