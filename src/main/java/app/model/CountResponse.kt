/*
 * Gson model wrapping a single count field, 0 when the JSON omits it.
 */
package app.model

import com.google.gson.annotations.SerializedName

class CountResponse {
    @SerializedName("count") var count: Int = 0
}
