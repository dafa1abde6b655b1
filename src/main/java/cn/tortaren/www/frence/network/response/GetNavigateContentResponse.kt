/*
 * Gson-mapped reply of navi/naviLaneList holding status, message and a list of LaneItem; it is
 * Serializable, so LaneItem must be serializable too for the whole object to serialize.
 */
package cn.tortaren.www.frence.network.response

import cn.tortaren.www.frence.model.LaneItem

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class GetNavigateContentResponse : Serializable {

    @SerializedName("status")
    var status: Int = 0

    @SerializedName("message")
    var message: String = ""

    @SerializedName("data")
    var data: ArrayList<LaneItem> = arrayListOf()

    override fun toString(): String {
        return "GetNavigateContentResponse(status=$status, message='$message', data=$data)"
    }
}
