/*
 * Gson-mapped holder for one theme string, empty until set or parsed.
 */
package app.model

import com.google.gson.annotations.SerializedName

class ThemeModel {
    @SerializedName("theme")
    var theme:String = ""

    override fun toString(): String {
        return "ThemeModel(theme='$theme')"
    }
}
