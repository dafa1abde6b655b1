package app.response

import app.model.CheckFavoriteNumberModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CheckFavoriteResponse : Serializable {

    @SerializedName("status")
    var status: Int = 0

    @SerializedName("code")
    var code: Int = 0

    @SerializedName("message")
    var message: String = ""

    @SerializedName("data")
    var data: CheckFavoriteNumberModel? = null
}
