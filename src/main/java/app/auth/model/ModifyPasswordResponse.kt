package app.auth.model

import com.google.gson.annotations.SerializedName

class ModifyPasswordResponse : BaseResultEntity() {
    @SerializedName("code")
    var code: String = ""
}
