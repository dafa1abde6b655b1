/*
 * Gson model for a notification: title, content, picture, url, category and date as strings, plus
 * an id and a numeric type. Each field keeps its empty or 0 default when its key is absent.
 */
package app.model

import com.google.gson.annotations.SerializedName

class NotificationItem {
    @SerializedName("content") var content: String = ""
    @SerializedName("title") var title: String = ""
    @SerializedName("id") var id: Int = 0
    @SerializedName("pic") var pic: String = ""
    @SerializedName("type") var type: Int = 0
    @SerializedName("url") var url: String = ""
    @SerializedName("category") var category: String = ""
    @SerializedName("date") var date: String = ""

    override fun toString(): String {
        return "NotificationItem(content='$content', title='$title', id=$id, pic='$pic', type=$type, url='$url', category='$category', date='$date')"
    }
}
