/*
 * Gson model for a single comment, tied to a news item through newsId and carrying its ding count.
 */
package app.model

import com.google.gson.annotations.SerializedName

class CommentItem {
    @SerializedName("nickName") var nickName: String = ""
    @SerializedName("time") var time: String = ""
    @SerializedName("content") var content: String = ""
    @SerializedName("userIcon") var userIcon: String = ""
    @SerializedName("dingNum") var dingNum: Int = 0
    /**
     * Has no SerializedName, so Gson maps it by its field name; it starts false.
     */
    var liked: Boolean = false
    @SerializedName("id") var id: Int = 0
    @SerializedName("newsId") var newsId: Int = 0
    @SerializedName("commentId") var commentId: Int = 0
}
