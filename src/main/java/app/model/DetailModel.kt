/*
 * Gson model for a detail page: text, author and source, category name and id, audio and video
 * links, favorite state, and a list of related ContentItem entries. Strings default to empty and
 * ints to 0, and a key absent from the JSON leaves that default in place.
 */
package app.model

import cn.tortaren.www.frence.model.ContentItem
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class DetailModel {
    @SerializedName("title") var title: String = ""
    @SerializedName("id") var id: Int = 0
    @SerializedName("content") var content: String = ""
    @SerializedName("pic") var pic: String = ""
    @SerializedName("author") var author: String = ""
    @SerializedName("source") var source: String = ""
    @SerializedName("category") var category: String = "" // 分类
    @SerializedName("categoryId") var categoryId: Int = 0
    @SerializedName("audioUrl") var audioUrl: String = ""  // 内容url
    @SerializedName("videoUrl") var videoUrl: String = ""  // 内容url
    @SerializedName("favorite") var favorite: Int = 0 // 是否已经收藏
    @SerializedName("favoriteId") var favoriteId: Int = 0
    @SerializedName("related") var related: ArrayList<ContentItem> = arrayListOf() // 相关

    override fun toString(): String {
        // Includes the full content string and every related item, so the output can be long.
        return "DetailModel(title='$title', id=$id, content='$content', pic='$pic', author='$author', source='$source', category='$category', categoryId=$categoryId, audioUrl='$audioUrl', videoUrl='$videoUrl', favorite=$favorite, favoriteId=$favoriteId, related=$related)"
    }
}
