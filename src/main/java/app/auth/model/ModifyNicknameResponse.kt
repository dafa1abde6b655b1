package app.auth.model

import com.google.gson.annotations.SerializedName

class ModifyNicknameResponse : BaseResultEntity() {
    @SerializedName("code")
    var code: String = ""
}
