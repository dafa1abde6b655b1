package app.response

import app.model.FavoriteData
import com.google.gson.annotations.SerializedName

class FavoriteResponse : CommentResponse() {

    @SerializedName("data")
    var data: FavoriteData = FavoriteData()
}
