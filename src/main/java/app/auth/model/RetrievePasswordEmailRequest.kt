package app.auth.model

import com.google.gson.annotations.SerializedName

class RetrievePasswordEmailRequest {
    @SerializedName("email")
    var email: String = ""

    @SerializedName("language")
    var language: String = ""

    @SerializedName("phoneInfo")
    var phoneInfo: ClientInfo? = null
}
