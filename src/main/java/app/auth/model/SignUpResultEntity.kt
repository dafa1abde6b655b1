/*
 * Sign-up reply adding a session string.
 */
package app.auth.model

import com.google.gson.annotations.SerializedName

class SignUpResultEntity : BaseResultEntity() {
    @SerializedName("session")
    var session: String = ""

    /**
     * Prints inherited state and message inline instead of calling super.toString(), so changes to
     * the base format do not show here.
     */
    override fun toString(): String {
        return ("SignUpResultEntity{"
                + "state='" + state + '\''
                + ", message='" + message + '\''
                + ", session='" + session + '\''
                + '}')
    }
}
