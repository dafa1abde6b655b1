package app.response

import app.model.TimeModel
import com.google.gson.annotations.SerializedName

class ServiceTimeResponse : CommentResponse() {

    @SerializedName("data")
    var data: TimeModel? = null
}
