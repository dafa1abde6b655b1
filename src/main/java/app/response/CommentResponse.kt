package app.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The reply envelope every content call shares; replies that carry nothing else use it as it is.
 */
open class CommentResponse : Serializable {

    @SerializedName("status")
    var status: Int = 0

    @SerializedName("code")
    var code: Int = 0

    @SerializedName("message")
    var message: String = ""
}
