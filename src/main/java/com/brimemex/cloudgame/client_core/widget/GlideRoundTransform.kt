/*
 * Glide transformation that redraws each loaded bitmap at its own size with all four corners
 * rounded. The constructor turns the dp radius into pixels once. transform passes the source to
 * roundBitmap, which paints it through a clamped BitmapShader inside a rounded rectangle.
 * updateDiskCacheKey folds the same pixel radius into Glide's cache key.
 */
package com.brimemex.cloudgame.client_core.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.DisplayMetrics
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * @description: Glide 图片圆角化处理
 */

class GlideRoundTransform @JvmOverloads constructor(
    context: Context, dp: Int,
) : BitmapTransformation() {

        //圆角半径 px
        private var radius = 0f

        /**
         * The output is ARGB_8888 and exactly the size of the source, so a 300x200 source yields a
         * 300x200 result with only the corners left transparent; a null source returns null.
         */
        private fun roundBitmap(
            pool: BitmapPool,
            source: Bitmap?
        ): Bitmap? {
            if (source == null) return null
            var bitmap: Bitmap? = pool.get(
                source.width,
                source.height, Bitmap.Config.ARGB_8888
            )
            //从缓存池取到图片时仍重新创建
            if (bitmap != null) {
                bitmap =
                    Bitmap.createBitmap(
                        source.width, source.height,
                        Bitmap.Config.ARGB_8888
                    )
            }
            val canvas = Canvas(bitmap!!)


            //创建一个Paint，用于创建BitmapShader
            val paint = Paint()
            //初始化BitmapShader，传入bitmap对象
            val paintShader = BitmapShader(
                source, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP
            )
            paint.shader = paintShader
            paint.isAntiAlias = true
            //使用Canvas的drawRoundRect()方法画出四个圆角
            canvas.drawRoundRect(
                RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()),
                radius, radius, paint
            )
            return bitmap
        }

    /**
     * The key combines a fixed class string with the four bytes of the radius float, so images
     * rounded with 24 px and 16 px corners are cached separately.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("com.brimemex.cloudgame.client_core.widget.GlideRoundTransform".toByteArray(Key.CHARSET))
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array())
    }

    init {
        val metrics: DisplayMetrics = Resources.getSystem().displayMetrics
        // Uses the system display density rather than the passed context: 8 dp at density 3.0
        // gives a 24 px radius.
        radius = dp * metrics.density
    }

    /**
     * outWidth and outHeight are not used; the result keeps the size of toTransform.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        return roundBitmap(pool, toTransform)!!
    }


}
