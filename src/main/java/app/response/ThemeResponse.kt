package app.response

import app.model.ThemeModel
import com.google.gson.annotations.SerializedName

class ThemeResponse : CommentResponse() {

    @SerializedName("data")
    var theme: ThemeModel? = null
}
