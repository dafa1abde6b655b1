/*
 * Third-party account body with from, user id, nickname, head icon URL and ClientInfo; userId
 * travels under JSON key userID.
 */
package app.auth.model

import com.google.gson.annotations.SerializedName

class ThirdPartyAccountInfo {

    @SerializedName("phoneInfo")
    var phoneInfo: ClientInfo? = null

    @SerializedName("from")
    var from: String = ""

    @SerializedName("userID")
    var userId: String = ""

    @SerializedName("nickname")
    var nickname: String = ""

    @SerializedName("headiconUrl")
    var headiconUrl: String = ""

}
