/*
 * Describes one content entry decoded from JSON by Gson, with some of its fields persisted in the
 * ORMLite table "history". A row keeps title, id, pic, type, url, category, date and lastModified.
 * The other fields exist only on the decoded object. An entry can nest further entries in data,
 * giving a tree of the same type.
 */
package cn.tortaren.www.frence.model

import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.io.Serializable
import java.util.ArrayList

@DatabaseTable(tableName = "history")
class ContentItem : Serializable {
    @SerializedName("title")
    @DatabaseField(columnName = "title")
    var title = ""

    @SerializedName("id")
    @DatabaseField(columnName = "id", id = true)
    var id = 0

    @SerializedName("pic")
    @DatabaseField(columnName = "pic")
    var pic = ""

    @SerializedName("type")
    @DatabaseField(columnName = "type")
    var type = -1

    @SerializedName("url")
    @DatabaseField(columnName = "url")
    var url = ""

    /**
     * content and info are JSON-only, so entries loaded from the table come back with them empty.
     */
    @SerializedName("content")
    var content = ""

    @SerializedName("info")
    var info = ""

    @SerializedName("category")
    @DatabaseField(columnName = "category")
    var category = ""

    @SerializedName("date")
    @DatabaseField(columnName = "date")
    var date = ""

    @DatabaseField(columnName = "lastModified")
    var lastModified = 0L

    @SerializedName("favorite")
    var favorite = 0

    @SerializedName("favoriteId")
    var favoriteId = 0

    @SerializedName("duration")
    var duration = 0

    @SerializedName("heavy")
    var heavy = 0

    @SerializedName("startTime")
    var startTime = ""

    /**
     * Stays null when the JSON has no "data" key.
     */
    @SerializedName("data")
    var data: ArrayList<ContentItem>? = null

    @SerializedName("style")
    var style = 2

    @SerializedName("row")
    var row = 1

    @SerializedName("showTitle")
    var showTitle = 1

    @SerializedName("showType")
    var showType = 0

    @SerializedName("redTitle")
    var redTitle = 0

    /**
     * Returns title and has nothing to do with the showTitle Int property of the same name.
     */
    fun showTitle(): String {
        return title
    }

    override fun toString(): String {
        return "ContentItem(title='$title', id=$id, pic='$pic', type=$type, url='$url', category='$category', date='$date', lastModified=$lastModified, favorite=$favorite, favoriteId=$favoriteId, duration=$duration, content='$content', info='$info', heavy=$heavy, startTime='$startTime', data=$data, style=$style, row=$row, showTitle=$showTitle, showType=$showType)"
    }


}
