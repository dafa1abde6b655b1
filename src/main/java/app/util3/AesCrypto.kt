/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using the key and IV
 * returned by getKey and getIv. encrypt turns UTF-8 text into Base64 ciphertext, and decrypt
 * reverses that path. Both must use the same key, IV and Base64 flags for a round trip to work.
 */
package app.util3

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import java.nio.charset.StandardCharsets
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesCrypto {
    /**
     * The 16 characters take one byte each in UTF-8, so the key is 16 bytes (AES-128), which
     * passes the length checks in encrypt and decrypt.
     */
    fun getKey(): String {
        return "AES_KEY_16_CHARS"
    }

    /**
     * CBC needs exactly a 16-byte IV, which these 16 single-byte characters give, and decrypt must
     * use the same IV as encrypt.
     */
    fun getIv(): String {
        return "AES_IV__16_CHARS"
    }
    /**
     * 解密
     */
    @JvmStatic
    @Throws(Exception::class)
    fun decrypt(sSrc: String?, context: Context?): String {
        // Stays empty unless decryption succeeds, so an empty or wrong-length key, bad Base64, bad
        // padding or any other failure returns an empty string instead of throwing.
        var ret: String = ""
        try {
            val key: String = getKey()
            if (TextUtils.isEmpty(key)) {
                return ""
            }
            if (key.length != 16) {
                return ""
            }
            val raw: ByteArray = key.toByteArray(StandardCharsets.UTF_8)
            val skeySpec = SecretKeySpec(raw, "AES")
            val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            val iv: String = getIv()
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, IvParameterSpec(iv.toByteArray()))
            // The DEFAULT flag accepts the line breaks that encrypt's DEFAULT encoding adds, so
            // encrypt's output decodes as it is.
            val encrypted: ByteArray = Base64.decode(sSrc, Base64.DEFAULT)
            try {
                val original: ByteArray = cipher.doFinal(encrypted)
                ret = String(original)
            } catch (e: Exception) {
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return ret
    }
    /**
     * 加密
     */
    @JvmStatic
    @Throws(Exception::class)
    fun encrypt(sSrc: String, context: Context?): String {
        val key: String = getKey()
        if (TextUtils.isEmpty(key)) {
            return ""
        }
        if (key.length != 16) {
            return ""
        }
        val raw: ByteArray = key.toByteArray(Charsets.UTF_8)
        val skeySpec = SecretKeySpec(raw, "AES")
        val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val iv: String = getIv()
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, IvParameterSpec(iv.toByteArray(Charsets.UTF_8)))
        val encrypted: ByteArray = cipher.doFinal(sSrc.toByteArray(Charsets.UTF_8))
        // The DEFAULT flag breaks the output into lines of 76 characters and ends it with a
        // newline, so the returned text can contain newlines.
        val encoded: String = String(Base64.encode(encrypted, Base64.DEFAULT), Charsets.UTF_8)
        return encoded
    }
}
