/*
 * Formats seconds as zero-padded minutes and seconds: 65 gives "01:05", and minutes above 99 keep
 * every digit.
 */
package app.util

object TimeFormatter {
    fun formatClock(time: Int): String {
        val seconds = time % 60
        val minutes = time / 60

        return (if (minutes < 10) "0$minutes" else ("" + minutes)) + ":" + (if (seconds < 10) "0$seconds" else ("" + seconds)).toString()
    }
}
