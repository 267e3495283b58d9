/*
 * Receives a loaded bitmap for one game, runs dominant color extraction on it, and posts a
 * DominateColorTask carrying the color to the main thread handler. A failed load, a null bitmap or
 * a null color ends the chain without a result.
 */
package com.tencent.wegame.moment.background

import android.content.Context
import android.graphics.Bitmap
import com.tencent.wegame.thread.MainThread
import com.tencent.wegame.framework.common.imageloader.ImageLoader
import com.tencent.wegame.framework.common.utils.ColorExtractor
import com.tencent.wegame.framework.common.utils.DominantColorListener

class ImageColorCallback(val context: Context,
                         val gameId: Long) : ImageLoader.LoadListener<String, Bitmap> {
    /**
     * Holds the outer callback; the task is given this listener and the color.
     */
    class DominateColorCallback(val outer: ImageColorCallback) : DominantColorListener {
        override fun onColorExtracted(color: Int?) {
            if (color == null) {
                return
            }
            MainThread.getHandler().post(DominateColorTask(this, color))

        }
    }

    override fun onLoadFailed(e: Exception?, url: String?) {
        // DO NOTHING
    }

    override fun onLoadSuccess(bitmap: Bitmap?, url: String?) {
        if (bitmap == null) {
            return
        }
        ColorExtractor.extractDominantColor(bitmap, DominateColorCallback(this))
    }
}
