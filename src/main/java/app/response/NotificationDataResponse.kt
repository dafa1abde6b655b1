package app.response

import cn.tortaren.www.frence.model.ContentItem
import com.google.gson.annotations.SerializedName

class NotificationDataResponse : CommentResponse() {

    @SerializedName("data")
    var items: List<ContentItem>? = null
}
