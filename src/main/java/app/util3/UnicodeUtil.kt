/*
 * Converts between text and backslash-u escape sequences. escapeUnicode writes every UTF-16 unit
 * as a six-character escape with lowercase hex. unescapeUnicode accepts hex in either case, so
 * escaped text always converts back. It also turns t, r, n and f escapes into control characters
 * and copies all other text unchanged.
 */
package app.util3

import kotlin.jvm.JvmStatic

object UnicodeUtil {
    /**
     * unicode 转字符串
     */
    @JvmStatic
    fun unescapeUnicode(theString: String): String {
        var aChar: Char
        val len = theString.length
        val outBuffer = StringBuilder(len)
        var x = 0
        while (x < len) {
            aChar = theString[x++]
            // A backslash in the last position has nothing after it, so it is copied as it is.
            if (aChar == '\\' && x < len) {
                aChar = theString[x++]
                // Needs four characters left after the u; with fewer, the u takes the else branch
                // and is copied as a plain u.
                if (aChar == 'u' && x + 4 <= len) {
                    // Read the xxxx
                    var value = 0
                    for (i in 0..3) {
                        aChar = theString[x++]
                        // Each hex digit shifts the total four bits left, so digits 4, F, 6, 0
                        // build 0x4, 0x4F, 0x4F6, then 0x4F60; any non-hex digit throws instead of
                        // being copied.
                        value = when (aChar) {

                            in '0'..'9' -> {
                                (value shl 4) + (aChar - '0')
                            }

                            in 'a'..'f' -> {
                                (value shl 4) + 10 + (aChar - 'a')
                            }

                            in 'A'..'F' -> {
                                (value shl 4) + 10 + (aChar - 'A')
                            }

                            else -> {
                                throw IllegalArgumentException(
                                    "Malformed   \\uxxxx   encoding."
                                )
                            }
                        }
                    }
                    outBuffer.append(value.toChar())
                } else {
                    // Any other escaped character is kept and its backslash is dropped, so a
                    // doubled backslash gives one backslash.
                    aChar = when (aChar) {
                        't' -> '\t'
                        'r' -> '\r'
                        'n' -> '\n'
                        'f' -> '\u000C'
                        else -> aChar
                    }
                    outBuffer.append(aChar)
                }
            } else outBuffer.append(aChar)
        }
        return outBuffer.toString()
    }

    /**
     * 字符串转成unicode码
     */
    @JvmStatic
    fun escapeUnicode(str: String?): String {
        var str = str
        var gbc: Char
        if(str == null){
            str = ""
        }
        // An empty or null input gives an empty result.
        val sb: StringBuffer = StringBuffer(1000)
        sb.setLength(0)
        for (i in 0 until (str.length)) {
            gbc = str[i]
            sb.append("\\u")
            // Writes the high byte of the UTF-16 unit, padded to two digits, then the low byte:
            // for 0x41 the high byte 0 becomes 00 and the low byte is 41, giving u0041 after the
            // backslash. A surrogate pair gives two separate escapes.
            var s1: String = Integer.toHexString(gbc.code ushr 8)
            if (s1.length == 1)
                sb.append("0")
            sb.append(s1)
            s1 = Integer.toHexString(gbc.code and 0xff)
            if (s1.length == 1)
                sb.append("0")
            sb.append(s1)
        }
        return sb.toString()
    }
}
