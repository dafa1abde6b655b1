/*
 * Reply adding two integer user ids, read from keys spelled masterUserid and mergedUserid; absent
 * keys leave them at 0.
 */
package app.auth.model

import com.google.gson.annotations.SerializedName

class BindThirdAccountResultEntity() : BaseResultEntity() {
    @SerializedName("masterUserid")
    var masterUserId: Int = 0

    @SerializedName("mergedUserid")
    var mergedUserId: Int = 0

    /**
     * Appends the base class text after Super=, so the braces nest.
     */
    override fun toString(): String {
        return ("BindThirdAccountResultEntity{"
                + "masterUserid=" + masterUserId
                + ", mergedUserid=" + mergedUserId
                + ", Super=" + super.toString() + '}')
    }
}
