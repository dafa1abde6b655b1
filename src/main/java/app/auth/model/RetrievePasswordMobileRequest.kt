package app.auth.model

import com.google.gson.annotations.SerializedName

class RetrievePasswordMobileRequest {
    @SerializedName("newPassword")
    var newPassword: String = ""

    @SerializedName("verifyCode")
    var verifyCode: String = ""

    @SerializedName("phoneNumber")
    var phoneNumber: String = ""

    @SerializedName("phoneInfo")
    var phoneInfo: ClientInfo? = null
}
