/*
 * Verification body carrying session, phone number, verify code, from and ClientInfo.
 */
package app.auth.model

import com.google.gson.annotations.SerializedName

class PhoneVerifyRequest {
    @SerializedName("phoneInfo")
    var phoneInfo: ClientInfo? = null

    @SerializedName("session")
    var session: String = ""

    @SerializedName("phoneNumber")
    var phoneNumber: String = ""

    @SerializedName("verifyCode")
    var verifyCode: String = ""

    @SerializedName("from")
    var from: String = ""

    /**
     * The property userId maps to JSON key userID, so renaming the property leaves the wire key
     * unchanged.
     */
    @SerializedName("userID")
    var userId: String = ""

}
