package app.auth.model

import com.google.gson.annotations.SerializedName

class UploadHeadIconRequest {
    @SerializedName("session")
    var session: String = ""

    @SerializedName("userInfo")
    var userInfo: UserInfo? = null

    @SerializedName("phoneInfo")
    var phoneInfo: ClientInfo? = null
}
