package com.tencent.wegame.framework.common.utils

import android.graphics.Bitmap
import android.graphics.Color
import java.util.concurrent.Executors

/**
 * Finds the dominant colour of a bitmap off the main thread: the pixels of a small copy are
 * grouped by coarse colour (4 bits per channel) and the average colour of the largest opaque group
 * is reported to the listener (on the worker thread).
 */
object ColorExtractor {
    private val worker = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun extractDominantColor(bitmap: Bitmap, listener: DominantColorListener) {
        val small = Bitmap.createScaledBitmap(bitmap, 32, 32, true)
        worker.execute { listener.onColorExtracted(dominantColor(small)) }
    }

    private fun dominantColor(bitmap: Bitmap): Int? {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val groups = HashMap<Int, IntArray>() // key -> count, r, g, b sums
        for (p in pixels) {
            if (Color.alpha(p) < 128) continue
            val key = (Color.red(p) shr 4 shl 8) or (Color.green(p) shr 4 shl 4) or (Color.blue(p) shr 4)
            val sums = groups.getOrPut(key) { IntArray(4) }
            sums[0]++; sums[1] += Color.red(p); sums[2] += Color.green(p); sums[3] += Color.blue(p)
        }
        val top = groups.values.maxByOrNull { it[0] } ?: return null
        return Color.rgb(top[1] / top[0], top[2] / top[0], top[3] / top[0])
    }
}
