/*
 * Shrinks a bitmap to fit a size limit.
 */
package util

import android.graphics.Bitmap

object BitmapUtils {
    // Scales down so the larger side is at most maxSize, keeping the aspect ratio.
    fun scale(bitmap: Bitmap, maxSize: Int): Bitmap {
        val larger = maxOf(bitmap.width, bitmap.height)
        // A bitmap that already fits is returned as the same object, not a copy.
        if (larger <= maxSize) return bitmap
        val ratio = maxSize.toFloat() / larger
        // For example, 4000x3000 with maxSize 1000 gives a ratio of 0.25 and a result of 1000x750.
        // A side that would round down to 0 becomes 1.
        return Bitmap.createScaledBitmap(bitmap, (bitmap.width * ratio).toInt().coerceAtLeast(1), (bitmap.height * ratio).toInt().coerceAtLeast(1), true)
    }
}
