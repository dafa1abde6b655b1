package app.auth.model

import com.google.gson.annotations.SerializedName

class RetrievePasswordMobileResponse : BaseResultEntity() {
    @SerializedName("code")
    var code: String = ""
}
