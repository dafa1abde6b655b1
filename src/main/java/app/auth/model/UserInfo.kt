/*
 * Profile record nested in UserInfoResultEntity, with fourteen string fields that Gson fills by
 * key and that stay empty when their keys are missing.
 */
package app.auth.model

import com.google.gson.annotations.SerializedName

class UserInfo {
    @SerializedName("username")
    var username: String = ""

    @SerializedName("nickname")
    var nickname: String = ""

    /**
     * Kept as a raw string; no date parsing happens in this class.
     */
    @SerializedName("birthday")
    var birthday: String = ""

    @SerializedName("email")
    var email: String = ""

    @SerializedName("name")
    var name: String = ""

    @SerializedName("sex")
    var sex: String = ""

    @SerializedName("address")
    var address: String = ""

    /**
     * tel and phoneNumber are separate JSON keys, each filled on its own.
     */
    @SerializedName("tel")
    var tel: String = ""

    @SerializedName("phoneNumber")
    var phoneNumber: String = ""

    /**
     * The JSON key is headiconURL with capital URL, while the sign-in replies use headiconUrl;
     * Gson matches names case-sensitively, so the spelling must match the server exactly.
     */
    @SerializedName("headiconURL")
    var headiconUrl: String = ""

    @SerializedName("postCode")
    var postCode: String = ""

    @SerializedName("certificateType")
    var certificateType: String = ""

    @SerializedName("certificateCode")
    var certificateCode: String = ""

    @SerializedName("province")
    var province: String = ""

    /**
     * Labels the icon with the JSON key headiconURL rather than the property name, and quotes each
     * value as is, without escaping embedded quotes.
     */
    override fun toString(): String {
        return ("UserInfo{"
                + "username='" + username + '\''
                + ", nickname='" + nickname + '\''
                + ", birthday='" + birthday + '\''
                + ", email='" + email + '\''
                + ", name='" + name + '\''
                + ", sex='" + sex + '\''
                + ", address='" + address + '\''
                + ", tel='" + tel + '\''
                + ", phoneNumber='" + phoneNumber + '\''
                + ", headiconURL='" + headiconUrl + '\''
                + ", postCode='" + postCode + '\''
                + ", certificateType='" + certificateType + '\''
                + ", certificateCode='" + certificateCode + '\''
                + ", province='" + province + '\''
                + '}')
    }
}
