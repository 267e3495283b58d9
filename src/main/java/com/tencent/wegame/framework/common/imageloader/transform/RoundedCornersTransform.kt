/*
 * Rounds bitmap corners by a pixel radius fixed at construction; the cache key, equals and
 * hashCode all use that pixel radius.
 */
package com.tencent.wegame.framework.common.imageloader.transform

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/** Image transform with rounded corners ([radiusDp], 4dp by default) for ImageLoader loads. */
class RoundedCornersTransform @JvmOverloads constructor(context: Context, radiusDp: Float = 4f) : BitmapTransformation() {
    /**
     * Converts dp to pixels and truncates: 4dp at density 3 gives 12px. The floor of 1 keeps the
     * radius positive, which roundedCorners requires; 0.2dp at density 1 would otherwise give 0.
     */
    private val radius = (radiusDp * context.resources.displayMetrics.density).toInt().coerceAtLeast(1)

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.roundedCorners(pool, toTransform, radius)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key holds the pixel radius, so the same dp on screens of different density is cached
        // separately.
        messageDigest.update("RoundedCornersTransform$radius".toByteArray())
    }

    override fun equals(other: Any?) = other is RoundedCornersTransform && other.radius == radius

    override fun hashCode() = radius
}
