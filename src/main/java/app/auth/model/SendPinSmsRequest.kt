package app.auth.model

import com.google.gson.annotations.SerializedName

class SendPinSmsRequest {
    @SerializedName("phoneInfo")
    var phoneInfo: ClientInfo? = null

    @SerializedName("pinType")
    var pinType: String = ""

    @SerializedName("email")
    var email: String = ""

    @SerializedName("way")
    var way: String = ""

    @SerializedName("language")
    var language: String = ""

    @SerializedName("phoneNumber")
    var phoneNumber: String = ""
}
