package app.api

import java.security.MessageDigest

/**
 * Signs a request's data map with the server date: MD5 (lowercase hex) of the entries sorted by
 * key as k=v joined by &, followed by the date.
 */
class SignUtil {

    companion object {
        val instance = SignUtil()
    }

    fun sign(date: String, data: Map<String, Any>): String {
        val text = data.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" } + date
        return MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
    }
}
