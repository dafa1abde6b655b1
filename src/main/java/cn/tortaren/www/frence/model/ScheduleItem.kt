/*
 * Gson-decoded schedule entry with the same fields as ProgramItem. It has no toString override, so
 * it prints with the default Object form.
 */
package cn.tortaren.www.frence.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ScheduleItem : Serializable {
    @SerializedName("id")
    var id = 0

    @SerializedName("title")
    var title = ""

    @SerializedName("pic")
    var pic = ""

    @SerializedName("content")
    var content = ""

    @SerializedName("mediaUrl")
    var mediaUrl = ""

    @SerializedName("time")
    var time = ""
}
