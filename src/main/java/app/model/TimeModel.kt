/*
 * Gson model holding one time string, empty if the key is missing.
 */
package app.model

import com.google.gson.annotations.SerializedName

class TimeModel {
    @SerializedName("time") var time: String = ""
}
