/*
 * Gson-mapped reply of navi/naviDetailList; unlike the other navi replies, data is a single
 * NewsModel object rather than a list, and starts as a fresh NewsModel().
 */
package cn.tortaren.www.frence.network.response

import cn.tortaren.www.frence.model.NewsModel

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class GetNewsResponse : Serializable {

    @SerializedName("status")
    var status: Int = 0

    @SerializedName("message")
    var message: String = ""

    @SerializedName("data")
    var data: NewsModel = NewsModel()

    override fun toString(): String {
        return "GetNewsResponse(status=$status, message='$message', data=$data)"
    }
}
