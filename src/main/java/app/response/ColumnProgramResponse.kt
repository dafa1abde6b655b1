package app.response

import app.model.ColumnItem
import com.google.gson.annotations.SerializedName

class ColumnProgramResponse : CommentResponse() {

    @SerializedName("data")
    var column: ColumnItem? = null
}
