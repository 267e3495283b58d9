/*
 * blur shrinks the bitmap, copies its pixels into an int array, and runs three
 * horizontal-then-vertical box passes between two arrays. It then writes the result back into the
 * small bitmap. Three box passes approximate a Gaussian kernel.
 */
package com.tencent.wegame.core.util

import android.content.Context
import android.graphics.Bitmap

/**
 * Blurs pictures in plain code (no RenderScript): a box blur run three times over a copy scaled
 * down by 4, which looks like a Gaussian blur of about [radius] pixels of the original.
 */
object BlurUtils {
    private const val SCALE = 4

    /** A blurred copy of [source] (at a quarter of its size), or null when it cannot be made. */
    @JvmStatic
    fun blur(context: Context, source: Bitmap, radius: Int): Bitmap? {
        if (source.width <= 0 || source.height <= 0) return null
        // Integer division is kept to at least one pixel, e.g. a 1000x3 source gives 250x1.
        val w = maxOf(1, source.width / SCALE)
        val h = maxOf(1, source.height / SCALE)
        // copy gives a mutable ARGB_8888 bitmap, so setPixels works whatever the source's config.
        val small = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true) ?: return null
        // The radius shrinks with the image, e.g. 25 becomes 6, and anything below 8 becomes 1.
        val r = maxOf(1, radius / SCALE)
        val pixels = IntArray(w * h)
        small.getPixels(pixels, 0, w, 0, 0, w, h)
        val tmp = IntArray(w * h)
        // Each round goes from pixels to tmp horizontally and from tmp back to pixels vertically,
        // so the result always ends in pixels.
        repeat(3) {
            boxPass(pixels, tmp, w, h, r, true)
            boxPass(tmp, pixels, w, h, r, false)
        }
        small.setPixels(pixels, 0, w, 0, 0, w, h)
        return small
    }

    /** One horizontal (or vertical) moving-average pass from [src] into [dst]. */
    private fun boxPass(src: IntArray, dst: IntArray, w: Int, h: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) h else w
        val len = if (horizontal) w else h
        for (line in 0 until lines) {
            // Maps position i along the current line to an array index, walking a row when
            // horizontal and a column when vertical.
            fun at(i: Int): Int = if (horizontal) line * w + i else i * w + line
            for (i in 0 until len) {
                var a = 0; var red = 0; var g = 0; var b = 0; var n = 0
                // The window is clipped at the edges and n counts only the pixels inside it, e.g.
                // with r=2, position 0 averages 3 pixels.
                for (k in maxOf(0, i - r)..minOf(len - 1, i + r)) {
                    val p = src[at(k)]
                    // ushr keeps alpha in 0..255; shr would carry the sign bit of opaque pixels
                    // into the sum.
                    a += p ushr 24; red += (p shr 16) and 0xff; g += (p shr 8) and 0xff; b += p and 0xff; n++
                }
                dst[at(i)] = ((a / n) shl 24) or ((red / n) shl 16) or ((g / n) shl 8) or (b / n)
            }
        }
    }
}
