/*
 * Reply with the same fields and JSON keys as SignInResultEntity, but a separate class, so a value
 * of one type cannot be passed as the other.
 */
package app.auth.model

import com.google.gson.annotations.SerializedName

class SignInViaSocialNetworkResultEntity : BaseResultEntity() {
    @SerializedName("session")
    var session: String = ""

    @SerializedName("nickname")
    var nickname: String = ""

    @SerializedName("headiconUrl")
    var headiconUrl: String = ""

    /**
     * State and message are left out here as well.
     */
    override fun toString(): String {
        return ("SignInViaSocialNetworkResultEntity("
                + "session='" + session + "'"
                + ", nickname='" + nickname + "'"
                + ", headiconUrl='" + headiconUrl + "'"
                + ")")
    }
}
