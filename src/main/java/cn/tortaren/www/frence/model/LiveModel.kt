/*
 * Plain Gson-decoded record for a live item: id, title, description text, picture and stream URL.
 * None of it is persisted.
 */
package cn.tortaren.www.frence.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class LiveModel : Serializable {
    @SerializedName("id")
    var id = 0

    @SerializedName("title")
    var title = ""

    @SerializedName("content")
    var content = ""

    @SerializedName("pic")
    var pic = ""

    @SerializedName("mediaUrl")
    var mediaUrl = ""

    override fun toString(): String {
        return "LiveModel(id=$id, title='$title', content='$content', pic='$pic', mediaUrl='$mediaUrl')"
    }


}
