/*
 * Gson-mapped reply of navi/naviList holding status, message and the CategoryItem list; a missing
 * key leaves that field at its default, such as an empty list.
 */
package cn.tortaren.www.frence.network.response

import cn.tortaren.www.frence.model.CategoryItem

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class GetNavigateResponse : Serializable {

    @SerializedName("status")
    var status: Int = 0

    @SerializedName("message")
    var message: String = ""

    @SerializedName("data")
    var data: ArrayList<CategoryItem> = arrayListOf()

    override fun toString(): String {
        return "GetNavigateResponse(status=$status, message='$message', data=$data)"
    }
}
