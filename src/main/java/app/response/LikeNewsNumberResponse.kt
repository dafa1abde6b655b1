package app.response

import app.model.CountResponse
import com.google.gson.annotations.SerializedName

class LikeNewsNumberResponse : CommentResponse() {

    @SerializedName("data")
    var data: CountResponse? = null
}
