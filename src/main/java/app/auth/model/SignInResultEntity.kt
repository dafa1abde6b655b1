/*
 * Sign-in reply adding session, nickname and head icon URL; the icon key is headiconUrl, unlike
 * headiconURL in UserInfo.
 */
package app.auth.model

import com.google.gson.annotations.SerializedName

class SignInResultEntity : BaseResultEntity() {
    @SerializedName("session")
    var session: String = ""

    @SerializedName("nickname")
    var nickname: String = ""

    @SerializedName("headiconUrl")
    var headiconUrl: String = ""

    /**
     * Leaves the inherited state and message out of the text.
     */
    override fun toString(): String {
        return ("SignInResultEntity("
                + "session='" + session + "'"
                + ", nickname='" + nickname + "'"
                + ", headiconUrl='" + headiconUrl + "'"
                + ")")
    }
}
