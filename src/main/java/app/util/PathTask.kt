package app.util

import android.os.Handler
import android.os.Looper
import java.io.File

/**
 * Checks off the main thread that the cropped image file is there and readable, then calls back on
 * the main thread with the path (null when it is not usable).
 */
class PathTask(private val callback: (success: Boolean, path: String?) -> Unit) {
    fun execute(path: String?) {
        val handler = Handler(Looper.getMainLooper())
        Thread {
            val file = path?.let { File(it) }
            val ok = file != null && file.isFile && file.canRead() && file.length() > 0
            handler.post { callback(ok, if (ok) path else null) }
        }.start()
    }
}
