/*
 * Gson model for a column: its title, content text, id, picture, and the list of ProgramItem
 * entries under the JSON key data.
 */
package app.model

import cn.tortaren.www.frence.model.ProgramItem
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class ColumnItem {
    @SerializedName("title") var title: String = ""
    @SerializedName("content") var content: String = ""
    @SerializedName("id") var id: Int = 0
    @SerializedName("pic") var pic: String = ""
    @SerializedName("data") var data: ArrayList<ProgramItem> = arrayListOf()  // 节目列表

    /**
     * Prints data through each ProgramItem's own toString.
     */
    override fun toString(): String {
        return "ColumnItem(title='$title', content='$content', id=$id, pic='$pic', data=$data)"
    }
}
