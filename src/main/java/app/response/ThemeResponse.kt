package app.response

import app.model.ThemeModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ThemeResponse : Serializable {

    @SerializedName("status")
    var status: Int = 0

    @SerializedName("code")
    var code: Int = 0

    @SerializedName("message")
    var message: String = ""

    @SerializedName("data")
    var theme: ThemeModel? = null
}
