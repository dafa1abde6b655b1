package app.auth.model

import com.google.gson.annotations.SerializedName

class UploadHeadIconResponse : BaseResultEntity() {
    @SerializedName("code")
    var code: String = ""

    @SerializedName("userInfo")
    var userInfo: UserInfo? = null
}
