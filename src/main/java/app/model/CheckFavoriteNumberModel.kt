/*
 * Gson model holding two counts, audioNums and videoNums, each 0 until filled from JSON keys of
 * the same names.
 */
package app.model

import com.google.gson.annotations.SerializedName

class CheckFavoriteNumberModel {
    @SerializedName("audioNums") var audioNums: Int = 0
    @SerializedName("videoNums") var videoNums: Int = 0

    override fun toString(): String {
        return "CheckFavoriteNumberModel(audioNums=$audioNums, videoNums=$videoNums)"
    }
}
