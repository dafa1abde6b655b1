/*
 * Gson-mapped pair of a session string and a ClientInfo; absent JSON keys keep these defaults.
 */
package app.auth.model

import com.google.gson.annotations.SerializedName

class AccountSessionEntity {
    @SerializedName("session")
    var session: String = ""

    @SerializedName("phoneInfo")
    var phoneInfo: ClientInfo? = null
}
