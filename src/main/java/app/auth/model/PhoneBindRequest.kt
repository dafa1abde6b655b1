/*
 * Request body of session, ClientInfo, a from value and phone number, each under a JSON key
 * spelled like its property.
 */
package app.auth.model

import com.google.gson.annotations.SerializedName

class PhoneBindRequest {
    @SerializedName("phoneInfo")
    var phoneInfo: ClientInfo? = null

    @SerializedName("session")
    var session: String = ""

    @SerializedName("from")
    var from: String = ""

    @SerializedName("phoneNumber")
    var phoneNumber: String = ""

}
