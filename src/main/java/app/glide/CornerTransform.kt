package app.glide

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Rounds the bitmap's corners by px pixels.
 */
class CornerTransform(private val px: Int) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
            TransformationUtils.roundedCorners(pool, toTransform, px)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("app.glide.CornerTransform".toByteArray())
        messageDigest.update(ByteBuffer.allocate(4).putInt(px).array())
    }

    override fun equals(other: Any?) = other is CornerTransform && other.px == px

    override fun hashCode() = "app.glide.CornerTransform".hashCode() * 31 + px
}
