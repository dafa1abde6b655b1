/*
 * Body of session, ClientInfo and a from value; PhoneBindRequest has these plus phoneNumber.
 */
package app.auth.model

import com.google.gson.annotations.SerializedName

class PhoneSessionFromRequest {
    @SerializedName("phoneInfo")
    var phoneInfo: ClientInfo? = null

    @SerializedName("session")
    var session: String = ""

    @SerializedName("from")
    var from: String = ""

}
