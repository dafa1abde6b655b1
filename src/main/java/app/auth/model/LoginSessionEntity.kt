/*
 * Session string plus ClientInfo mapped by Gson; both fields stay at defaults until set.
 */
package app.auth.model

import com.google.gson.annotations.SerializedName

class LoginSessionEntity{
    @SerializedName("session")
    var session: String = ""

    @SerializedName("phoneInfo")
    var phoneInfo: ClientInfo? =null
}
