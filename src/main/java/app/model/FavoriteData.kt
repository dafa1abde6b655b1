/*
 * Gson model carrying only a favorite item's id, 0 by default.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * 收藏项模型
 */
class FavoriteData {
    @SerializedName("id") var id: Int = 0

    override fun toString(): String {
        return "FavoriteData(id=$id)"
    }
}
