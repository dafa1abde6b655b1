package app.auth.model

import com.google.gson.annotations.SerializedName

class VerifySessionResponse : BaseResultEntity() {
    @SerializedName("code")
    var code: String = ""
}
