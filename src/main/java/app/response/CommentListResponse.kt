package app.response

import app.model.CommentItem
import com.google.gson.annotations.SerializedName

class CommentListResponse : CommentResponse() {

    @SerializedName("data")
    var list: List<CommentItem>? = null
}
