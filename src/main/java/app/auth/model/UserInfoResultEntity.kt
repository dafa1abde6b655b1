/*
 * Reply wrapping one UserInfo under key userInfo, left null when the key is absent.
 */
package app.auth.model

import com.google.gson.annotations.SerializedName

class UserInfoResultEntity() : BaseResultEntity() {
    @SerializedName("userInfo")
    var userInfo: UserInfo? = null

}
