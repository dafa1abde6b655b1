/*
 * Gson model for the splash screen; when their keys are absent, fullScreen stays 1 and duration
 * stays 3.
 */
package app.model

import com.google.gson.annotations.SerializedName

class SplashModel {
    @SerializedName("fullScreen") var fullScreen: Int = 1
    @SerializedName("duration") var duration: Int = 3
    @SerializedName("pic") var pic: String = ""
    @SerializedName("url") var url: String = ""
}
