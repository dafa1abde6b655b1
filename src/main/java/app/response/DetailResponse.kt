package app.response

import app.model.DetailModel
import com.google.gson.annotations.SerializedName

class DetailResponse : CommentResponse() {

    @SerializedName("data")
    var data: DetailModel? = null
}
