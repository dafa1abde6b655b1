package app.response

import app.model.TopicItem
import com.google.gson.annotations.SerializedName

class LaneResponse : CommentResponse() {

    @SerializedName("data")
    var data: TopicItem? = null
}
