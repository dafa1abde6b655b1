package app.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CommentResponse : Serializable {

    @SerializedName("status")
    var status: Int = 0

    @SerializedName("code")
    var code: Int = 0

    @SerializedName("message")
    var message: String = ""
}
