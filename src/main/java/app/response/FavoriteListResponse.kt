package app.response

import cn.tortaren.www.frence.model.ContentItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class FavoriteListResponse : Serializable {

    @SerializedName("status")
    var status: Int = 0

    @SerializedName("code")
    var code: Int = 0

    @SerializedName("message")
    var message: String = ""

    @SerializedName("data")
    var list: List<ContentItem>? = null
}
