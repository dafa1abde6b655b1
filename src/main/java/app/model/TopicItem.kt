/*
 * Gson model for a topic with a title and a ContentItem list; pic and content may be null, unlike
 * title.
 */
package app.model

import cn.tortaren.www.frence.model.ContentItem
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class TopicItem {
    @SerializedName("pic") var pic: String? = null
    @SerializedName("content") var content: String? = null
    @SerializedName("title") var title: String = ""
    @SerializedName("data") var data: ArrayList<ContentItem> = arrayListOf()  // 专题列表
}
