package app.util

import android.content.Context
import java.io.File

/**
 * Size and clearing of the app's internal and external cache directories.
 */
object CacheUtil {
    fun getCacheSize(context: Context): Long = size(context.cacheDir) + size(context.externalCacheDir)

    fun clearCache(context: Context) {
        context.cacheDir?.listFiles()?.forEach { it.deleteRecursively() }
        context.externalCacheDir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    private fun size(dir: File?): Long = dir?.walkTopDown()?.filter { it.isFile }?.sumOf { it.length() } ?: 0L
}
