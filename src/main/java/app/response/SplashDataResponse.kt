package app.response

import app.model.SplashModel
import com.google.gson.annotations.SerializedName

class SplashDataResponse : CommentResponse() {

    @SerializedName("data")
    var splash: SplashModel? = null
}
