package app.userplatform.http

import android.content.Context
import app.util3.AesCrypto
import app.util3.UnicodeUtil
import com.google.gson.Gson
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Reads account replies: the body is decrypted, its unicode escapes undone, then parsed, the same
 * steps as UploadHeadIconCallback.
 */
object UserConverterFactory {
    fun create(context: Context): Converter.Factory = object : Converter.Factory() {
        override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> =
            Converter<ResponseBody, Any> { body ->
                Gson().fromJson(UnicodeUtil.unescapeUnicode(AesCrypto.decrypt(body.string(), context)), type)
            }
    }
}
