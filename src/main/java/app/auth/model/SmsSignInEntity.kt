/*
 * SMS sign-in body with an smsTypeName, phone number, verify code and ClientInfo, all mapped by
 * Gson to same-named keys.
 */
package app.auth.model

import com.google.gson.annotations.SerializedName

class SmsSignInEntity {
    @SerializedName("phoneInfo")
    var phoneInfo: ClientInfo? = null

    @SerializedName("smsTypeName")
    var smsTypeName: String = ""

    @SerializedName("phoneNumber")
    var phoneNumber: String = ""

    @SerializedName("verifyCode")
    var verifyCode: String = ""

    /**
     * Places phoneInfo last and unquoted, printing null when it is unset.
     */
    override fun toString(): String {
        return "SmsSignInEntity{" +
                "smsTypeName='" + smsTypeName + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", verifyCode='" + verifyCode + '\'' +
                ", phoneInfo=" + phoneInfo +
                '}'
    }
}
