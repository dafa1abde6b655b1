/*
 * Login body serialized by Gson with phone number, email, password and ClientInfo; unset strings
 * are sent as empty strings.
 */
package app.auth.model

import com.google.gson.annotations.SerializedName

class LoginRequest {
    @SerializedName("phoneInfo")
    var phoneInfo: ClientInfo? = null

    @SerializedName("phoneNumber")
    var phoneNumber: String = ""

    @SerializedName("email")
    var email: String = ""

    @SerializedName("password")
    var password: String = ""
}
