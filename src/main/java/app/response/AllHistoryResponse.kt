package app.response

import cn.tortaren.www.frence.model.ContentItem
import com.google.gson.annotations.SerializedName

class AllHistoryResponse : CommentResponse() {

    @SerializedName("data")
    var data: List<ContentItem> = ArrayList()
}
