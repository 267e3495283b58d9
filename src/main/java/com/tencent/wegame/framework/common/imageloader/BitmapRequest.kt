/*
 * Runs a Glide bitmap load and forwards the outcome to an ImageLoader.LoadListener, together with
 * the url the load was started with.
 */
package com.tencent.wegame.framework.common.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * A bitmap load of `ImageLoader.with(context).asBitmap().load(url).listen(listener)`: the listener
 * gets the decoded bitmap, or the failure.
 */
class BitmapRequest(private val context: Context) {
    private var url: String? = null

    fun load(url: String?) = apply { this.url = url }

    fun listen(listener: ImageLoader.LoadListener<String, Bitmap>) {
        // Captured so the callbacks report the url this load used, even if load is called again
        // afterwards.
        val model = url
        // A CustomTarget built without a size loads the bitmap at its original size. Glide.with
        // ties the load to the context's lifecycle, so a load cleared before it finishes calls
        // neither listener method.
        Glide.with(context).asBitmap().load(model).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                listener.onLoadSuccess(resource, model)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                // Glide's target callback carries no exception, so the listener always gets null
                // for it.
                listener.onLoadFailed(null, model)
            }

            // Nothing is held here, so there is nothing to release when Glide clears the load.
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }
}
