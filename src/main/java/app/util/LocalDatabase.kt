package app.util

import android.content.Context
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Disk cache of serialized objects: one file per key under the app's cache folder, so cached
 * lists outlive the process.
 */
class LocalDatabase private constructor(private val dir: File) {

    private fun file(key: String) = File(dir, key)

    @Synchronized
    fun putObject(key: String, value: Serializable) {
        dir.mkdirs()
        ObjectOutputStream(file(key).outputStream()).use { it.writeObject(value) }
    }

    @Synchronized
    fun getObject(key: String): Any? = try {
        ObjectInputStream(file(key).inputStream()).use { it.readObject() }
    } catch (e: Exception) {
        null
    }

    @Synchronized
    fun remove(key: String) {
        file(key).delete()
    }

    companion object {
        fun get(context: Context): LocalDatabase = LocalDatabase(File(context.cacheDir, "localDatabase"))
    }
}
