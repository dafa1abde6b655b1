/*
 * Reply holding a string list from key list, left as an empty ArrayList when the JSON omits it.
 */
package app.auth.model

import com.google.gson.annotations.SerializedName

class CheckThirdBindResultEntity : BaseResultEntity() {
    @SerializedName("list")
    var list: List<String> = ArrayList()

    /**
     * Prints only list; the inherited state and message are left out.
     */
    override fun toString(): String {
        return "CheckThirdBindResultEntity{" +
                "list=" + list +
                '}'
    }
}
