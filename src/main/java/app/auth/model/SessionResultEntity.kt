/*
 * Reply adding one session string to the inherited state and message.
 */
package app.auth.model

import com.google.gson.annotations.SerializedName

class SessionResultEntity : BaseResultEntity() {
    @SerializedName("session")
    var session: String = ""
}
