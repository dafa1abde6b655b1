package app.auth.model

import com.google.gson.annotations.SerializedName

class RetrievePasswordEmailResponse : BaseResultEntity() {
    @SerializedName("code")
    var code: String = ""
}
