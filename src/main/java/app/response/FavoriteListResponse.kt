package app.response

import cn.tortaren.www.frence.model.ContentItem
import com.google.gson.annotations.SerializedName

class FavoriteListResponse : CommentResponse() {

    @SerializedName("data")
    var list: List<ContentItem>? = null
}
