/*
 * Gson-decoded record for a program entry carrying title, text, picture, media URL and time.
 * toString lists every field for logging.
 */
package cn.tortaren.www.frence.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ProgramItem : Serializable {
    @SerializedName("title")
    var title = ""

    @SerializedName("content")
    var content = ""

    @SerializedName("id")
    var id = 0

    @SerializedName("pic")
    var pic = ""

    @SerializedName("mediaUrl")
    var mediaUrl = ""

    @SerializedName("time")
    var time = ""

    override fun toString(): String {
        return "ProgramItem(title='$title', content='$content', id=$id, pic='$pic', mediaUrl='$mediaUrl', time='$time')"
    }
}
