/*
 * Registration body sent through Gson with phone number, email, password, verify code, a type
 * string and ClientInfo; every string starts empty.
 */
package app.auth.model

import com.google.gson.annotations.SerializedName

class RegisterBean {
    @SerializedName("phoneInfo")
    var phoneInfo: ClientInfo? = null

    @SerializedName("phoneNumber")
    var phoneNumber: String = ""

    @SerializedName("email")
    var email: String = ""

    @SerializedName("password")
    var password: String = ""

    @SerializedName("verifyCode")
    var verifyCode: String = ""

    @SerializedName("type")
    var type:String = ""

    /**
     * Lists phoneInfo after verifyCode rather than in declaration order, and quotes every value
     * except phoneInfo and type.
     */
    override fun toString(): String {
        return "RegisterBean{" +
                "phoneNumber='" + phoneNumber + '\'' +
                ", email='" + email + '\'' +
                ", password='" + password + '\'' +
                ", verifyCode='" + verifyCode + '\'' +
                ", phoneInfo=" + phoneInfo +
                ", type=" + type +
                '}'
    }
}
