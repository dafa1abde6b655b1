package app.response

import app.model.CheckFavoriteNumberModel
import com.google.gson.annotations.SerializedName

class CheckFavoriteResponse : CommentResponse() {

    @SerializedName("data")
    var data: CheckFavoriteNumberModel? = null
}
