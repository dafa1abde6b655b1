/*
 * Gson-mapped reply of liveProgram/liveProgramList: status, message and a list of LiveModel
 * channels, with each field keeping its default when its key is absent from the JSON.
 */
package cn.tortaren.www.frence.network.response

import cn.tortaren.www.frence.model.LiveModel

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class GetLiveChannelResponse: Serializable {
    @SerializedName("status")
    var status: Int = 0
    @SerializedName("message")
    var message: String = ""
    @SerializedName("data")
    var data: ArrayList<LiveModel> = arrayListOf()

    override fun toString(): String {
        return "GetLiveChannelResponse(status=$status, message='$message', data=$data)"
    }
}
