package com.tencent.wegame.framework.common.imageloader.transform

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/** Image transform that crops the image to a centred circle (avatars) for ImageLoader loads. */
class CircleTransform(context: Context) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("CircleTransform".toByteArray())
    }

    override fun equals(other: Any?) = other is CircleTransform

    override fun hashCode() = "CircleTransform".hashCode()
}
