/*
 * Glide transformation that hands each bitmap to BitmapUtils.clearBottomBar with a fixed width,
 * height and corner radius, using the bitmap pool for the result. The disk cache key, equals and
 * hashCode all use the same three values, and the key also includes a fixed identifier. As a
 * result, Glide treats two instances as interchangeable only when all three parameters match.
 */
package com.tencent.wegame.livestream

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.Objects

class ClearBottomBarTransformation(
    private val width: Int,
    private val height: Int,
    private val radius: Float
) :
    BitmapTransformation() {
    companion object {
        // Identifies this transformation in the disk cache key
        private val cacheKeyBytes =
            "com.tencent.wegame.livestream.home.GlideClearBottomBarTransformation".toByteArray(
                Charsets.UTF_8
            )
    }

    /**
     * The identifier bytes are fed in first, then width, height and the float bits of radius, each
     * as 4 big-endian bytes; changing this order or these fields changes every cached key.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheKeyBytes)
        messageDigest.update(
            ByteBuffer.allocate(4).putInt(width).array()
        )
        messageDigest.update(
            ByteBuffer.allocate(4).putInt(height).array()
        )
        messageDigest.update(
            ByteBuffer.allocate(4).putFloat(radius).array()
        )
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        return if (other !is ClearBottomBarTransformation) {
            false
        } else {
            other.width == width && other.height == height && other.radius == radius
        }
    }

    override fun hashCode(): Int {
        return Objects.hash(width, height, radius)
    }

    /**
     * Glide's outWidth and outHeight are not used; the output size comes only from the constructor
     * values.
     */
    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        return BitmapUtils.clearBottomBar(
            toTransform,
            width,
            height,
            radius,
            pool
        )
    }
}
