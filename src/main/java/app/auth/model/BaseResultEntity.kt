/*
 * Base for Gson-parsed server replies; subclasses inherit state and message, which stay empty
 * strings when the JSON omits them.
 */
package app.auth.model

import com.google.gson.annotations.SerializedName

open class BaseResultEntity {
    @SerializedName("state")
    var state: String = ""

    @SerializedName("message")
    var message: String = ""

    override fun toString(): String {
        return "BaseResultEntity{" +
                "state='" + state + '\'' +
                ", message='" + message + '\'' +
                '}'
    }
}
