package app.request

import cn.tortaren.www.frence.model.ContentItem
import com.google.gson.annotations.SerializedName

class HistoryItems {
    @SerializedName("items") var items: List<ContentItem> = listOf()
}
