/*
 * Session string with ClientInfo, the same shape and JSON keys as LoginSessionEntity.
 */
package app.auth.model

import com.google.gson.annotations.SerializedName

class PhoneSessionEntity {
    @SerializedName("session")
    var session: String = ""

    @SerializedName("phoneInfo")
    var phoneInfo: ClientInfo? = null
}
