/*
 * A single stateless function. It scales, crops and clips a bitmap into a new one of the requested
 * size, taken from Glide's pool, and leaves the source unchanged.
 */
package com.tencent.wegame.livestream

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool

object BitmapUtils {
    /**
     * [source] scaled to fill [width] x [height] (centre crop), with the top corners rounded by
     * [radius] and square bottom corners, so the picture sits flush on a bar below it.
     */
    fun clearBottomBar(source: Bitmap, width: Int, height: Int, radius: Float, pool: BitmapPool): Bitmap {
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        // The larger ratio makes the picture cover both sides. A 200x100 source drawn into 100x100
        // gives scale max(0.5, 1.0) = 1.0.
        val scale = maxOf(width.toFloat() / source.width, height.toFloat() / source.height)
        val matrix = Matrix().apply {
            setScale(scale, scale)
            // Centres the overflow. In that example, x shifts by (100 - 200) / 2 = -50, cropping
            // 50 px on each side.
            postTranslate((width - source.width * scale) / 2f, (height - source.height * scale) / 2f)
        }
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply { setLocalMatrix(matrix) }
        }
        val canvas = Canvas(result)
        canvas.drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, paint)
        // Repainting the lower half with the same shader squares the bottom corners, as long as
        // radius is at most half the height.
        canvas.drawRect(0f, height / 2f, width.toFloat(), height.toFloat(), paint)
        return result
    }
}
