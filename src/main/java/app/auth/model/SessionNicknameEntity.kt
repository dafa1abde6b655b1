/*
 * Body carrying session, nickname, ClientInfo and a paramEncode string, each under a JSON key
 * spelled like its property.
 */
package app.auth.model

import com.google.gson.annotations.SerializedName

class SessionNicknameEntity {
    @SerializedName("session")
    var session: String = ""

    @SerializedName("nickname")
    var nickname: String = ""

    @SerializedName("phoneInfo")
    var phoneInfo: ClientInfo? = null

    @SerializedName("paramEncode")
    var paramEncode: String = ""
}
