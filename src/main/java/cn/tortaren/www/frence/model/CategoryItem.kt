/*
 * Holds one home-page category as parsed from JSON by Gson and stored in the ORMLite table
 * "homeCategory". Only name, id, type and isRed are table columns.
 */
package cn.tortaren.www.frence.model

import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.io.Serializable

@DatabaseTable(tableName = "homeCategory")
class CategoryItem : Serializable {


    @SerializedName("name")
    @DatabaseField(columnName = "name")
    var name = ""

    @SerializedName("id")
    @DatabaseField(columnName = "id", id = true)
    var id = 0

    @SerializedName("type")
    @DatabaseField(columnName = "type")
    var type = 0

    @SerializedName("isRed")
    @DatabaseField(columnName = "isRed")
    var isRed = 0

    var mediaUrl = ""

    var pic = ""

    override fun toString(): String {
        return "CategoryItem(name='$name', id=$id, type=$type, isRed=$isRed, mediaUrl='$mediaUrl', pic='$pic')"
    }

}
