/*
 * Request body of a session and a ClientInfo; toString prints phoneInfo through its own toString,
 * or null when unset.
 */
package app.auth.model

import com.google.gson.annotations.SerializedName

class DeleteAccountEntity {
    @SerializedName("session")
    var session: String = ""

    @SerializedName("phoneInfo")
    var phoneInfo: ClientInfo? = null

    override fun toString(): String {
        return "DeleteAccountEntity(session='$session', phoneInfo=$phoneInfo)"
    }
}
