package app.util

import java.util.Locale

/**
 * Byte counts as text: "0 B", "512 B", "1.2 KB", "3.4 MB", "1.1 GB".
 */
object SizeFormatter {
    fun format(size: Long): String {
        if (size < 1024) return "$size B"
        val units = arrayOf("KB", "MB", "GB", "TB")
        var value = size / 1024.0
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit])
    }
}
