package app.auth.model

import com.google.gson.annotations.SerializedName

class SendPinSmsResponse : BaseResultEntity() {
    @SerializedName("code")
    var code: String = ""
}
