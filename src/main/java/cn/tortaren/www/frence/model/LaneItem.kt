/*
 * Models one row (lane) of items as Gson decodes it from JSON. Its data list holds the ContentItem
 * entries shown in that lane. The title, layout and ad flags are plain Int values with defaults.
 */
package cn.tortaren.www.frence.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * The class has a no-arg constructor, so the initial values stay in place for keys missing from
 * the JSON.
 */
class LaneItem : Serializable {

    @SerializedName("title")
    var title = ""

    @SerializedName("id")
    var id = 0

    @SerializedName("showTitle")
    var showTitle: Int = 1

    @SerializedName("style")
    var style: Int = 0

    @SerializedName("row")
    var row: Int = 0

    @SerializedName("showDetail")
    var showDetail: Int = 0

    @SerializedName("ad")
    var ad: Int = 0

    @SerializedName("data")
    var data: ArrayList<ContentItem> = arrayListOf()


    override fun toString(): String {
        return "LaneItem(title='$title', id=$id, showTitle=$showTitle, style=$style, row=$row, showDetail=$showDetail, ad=$ad, data=$data)"
    }


}
