/*
 * Groups ContentItem entries from one JSON response into a top list and a data list. Both lists
 * start empty, so a missing key still leaves a usable list.
 */
package cn.tortaren.www.frence.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class NewsModel : Serializable{

    @SerializedName("top")
    var top = arrayListOf<ContentItem>()

    @SerializedName("data")
    var data = arrayListOf<ContentItem>()


    override fun toString(): String {
        return "NewsModel(top=$top, data=$data)"
    }

}
