package app.auth.model

import com.google.gson.annotations.SerializedName

class ModifyPasswordRequest {
    @SerializedName("phoneInfo")
    var phoneInfo: ClientInfo? = null

    @SerializedName("oldPassword")
    var oldPassword: String = ""

    @SerializedName("newPassword")
    var newPassword: String = ""

    @SerializedName("session")
    var session: String = ""
}
