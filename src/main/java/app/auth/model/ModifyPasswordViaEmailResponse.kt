package app.auth.model

import com.google.gson.annotations.SerializedName

class ModifyPasswordViaEmailResponse : BaseResultEntity() {
    @SerializedName("code")
    var code: String = ""
}
