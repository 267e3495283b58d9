/*
 * Collects load options in mutable fields and applies them only when into runs, so the setters can
 * be called in any order before it. Each setter returns this request for chaining.
 */
package com.tencent.wegame.framework.common.imageloader

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * One image load of [ImageLoader.with]: `load(url)`, optional `enableCache()` (memory and disk
 * cache; off by default), `placeholder`/`error` drawables, then `into(view)` runs it on Glide.
 */
class ImageRequest(private val context: Context) {
    private var url: String? = null
    /**
     * When false, into skips the memory cache and uses DiskCacheStrategy.NONE, so every load
     * fetches the image again.
     */
    private var cache = false
    private var placeholder: Drawable? = null
    private var error: Drawable? = null
    /**
     * Only one transformation is kept: circle, transform and circle with a border each replace the
     * previous one, so the last call wins.
     */
    private var transformation: Transformation<Bitmap>? = null
    /**
     * Null leaves sizing to Glide, which then sizes the load from the target view.
     */
    private var size: Pair<Int, Int>? = null

    fun load(url: String?) = apply { this.url = url }

    /** Turns this into a bitmap load handed to a listener ([BitmapRequest]). */
    fun asBitmap() = BitmapRequest(context)

    fun enableCache() = apply { cache = true }

    fun placeholder(drawable: Drawable?) = apply { placeholder = drawable }

    fun error(drawable: Drawable?) = apply { error = drawable }

    /**
     * The resource is resolved to a drawable right away, using this request's context.
     */
    fun placeholder(res: Int) = apply { placeholder = ContextCompat.getDrawable(context, res) }

    fun error(res: Int) = apply { error = ContextCompat.getDrawable(context, res) }

    /** Applies [transformation] (e.g. rounded corners) to the loaded image. */
    fun transform(transformation: Transformation<Bitmap>) = apply { this.transformation = transformation }

    /** Loads the image scaled to [width] x [height] pixels. */
    fun resize(width: Int, height: Int) = apply { size = width to height }

    /** Crops the image to a circle. */
    fun circle() = transform(com.bumptech.glide.load.resource.bitmap.CircleCrop())

    /** Crops the image to a circle ringed [borderWidth] pixels wide in [borderColor]. */
    fun circle(borderWidth: Float, borderColor: Int) = transform(CircleBorderTransformation(borderWidth, borderColor))

    /** Loads into [view], following the lifecycle of the context's screen. */
    fun into(view: ImageView) {
        // Applied in order: placeholder and error drawables, then the cache flags, then the
        // optional transformation and override size. Each let leaves the request unchanged when
        // its field is null.
        Glide.with(context).load(url)
            .placeholder(placeholder)
            .error(error)
            .skipMemoryCache(!cache)
            .diskCacheStrategy(if (cache) DiskCacheStrategy.AUTOMATIC else DiskCacheStrategy.NONE)
            .let { request -> transformation?.let { request.transform(it) } ?: request }
            .let { request -> size?.let { request.override(it.first, it.second) } ?: request }
            .into(view)
    }
}
