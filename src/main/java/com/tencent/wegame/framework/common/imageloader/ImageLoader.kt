/*
 * Entry points for image loading. get returns Glide's RequestManager for callers that use Glide
 * directly, while with starts the app's own ImageRequest builder, whose asBitmap path reports
 * through LoadListener.
 */
package com.tencent.wegame.framework.common.imageloader

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * The app's image loader, on Glide: `ImageLoader.get(context).load(url).placeholder(res).into(view)`.
 * Loads follow the lifecycle of the given context's screen.
 */
object ImageLoader {

    /** Starts an image load bound to [context]. */
    @JvmStatic
    fun get(context: Context): RequestManager = Glide.with(context)

    /** Starts an image load with cache, placeholder and error options ([ImageRequest]). */
    @JvmStatic
    fun with(context: Context): ImageRequest = ImageRequest(context)

    /** Told the result of a load started with [BitmapRequest.listen]: the image or the failure, with the url. */
    interface LoadListener<M, R> {
        // M is the model type and R the loaded result; BitmapRequest uses String and Bitmap.
        fun onLoadSuccess(bitmap: R?, url: M?)

        fun onLoadFailed(e: Exception?, url: M?)
    }
}
