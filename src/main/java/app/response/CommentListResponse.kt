package app.response

import app.model.CommentItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CommentListResponse : Serializable {

    @SerializedName("status")
    var status: Int = 0

    @SerializedName("code")
    var code: Int = 0

    @SerializedName("message")
    var message: String = ""

    @SerializedName("data")
    var list: List<CommentItem>? = null
}
