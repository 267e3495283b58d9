/*
 * A Glide transformation that first crops to a circle and then strokes a border on the cropped
 * bitmap. equals, hashCode and the disk cache key all derive from borderWidth and borderColor, so
 * Glide reuses cached results for equal settings.
 */
package com.tencent.wegame.framework.common.imageloader

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/** Crops an image to a circle and draws a ring [borderWidth] pixels wide in [borderColor] on its edge. */
class CircleBorderTransformation(private val borderWidth: Float, private val borderColor: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)
        // A zero or negative width returns the plain crop and skips the paint and canvas.
        if (borderWidth <= 0f) return circle
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = borderWidth
            color = borderColor
        }
        val size = minOf(circle.width, circle.height)
        // A stroke straddles its path, so the radius is pulled in by half the width to keep the
        // ring inside the bitmap: size 100 with width 4 gives radius 48, and the stroke covers 46
        // to 50 from the centre.
        Canvas(circle).drawCircle(circle.width / 2f, circle.height / 2f, (size - borderWidth) / 2f, paint)
        return circle
    }

    /**
     * Any field added to this class must go into equals, hashCode and updateDiskCacheKey together,
     * or different borders would share a cached image.
     */
    override fun equals(other: Any?) =
        other is CircleBorderTransformation && other.borderWidth == borderWidth && other.borderColor == borderColor

    override fun hashCode() = ID.hashCode() * 31 + borderWidth.hashCode() * 17 + borderColor

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID$borderWidth/$borderColor".toByteArray())
    }

    companion object {
        private const val ID = "com.tencent.wegame.framework.common.imageloader.CircleBorderTransformation"
    }
}
