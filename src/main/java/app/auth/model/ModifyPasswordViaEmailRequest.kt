package app.auth.model

import com.google.gson.annotations.SerializedName

class ModifyPasswordViaEmailRequest {
    @SerializedName("email")
    var email: String = ""

    @SerializedName("newPassword")
    var newPassword: String = ""

    @SerializedName("verifyCode")
    var verifyCode: String = ""

    @SerializedName("phoneInfo")
    var phoneInfo: ClientInfo? = null
}
