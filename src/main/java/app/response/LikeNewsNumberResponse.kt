package app.response

import app.model.CountResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class LikeNewsNumberResponse : Serializable {

    @SerializedName("status")
    var status: Int = 0

    @SerializedName("code")
    var code: Int = 0

    @SerializedName("message")
    var message: String = ""

    @SerializedName("data")
    var data: CountResponse? = null
}
