package app.response

import cn.tortaren.www.frence.model.ScheduleItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ProgramResponse : Serializable {

    @SerializedName("status")
    var status: Int = 0

    @SerializedName("code")
    var code: Int = 0

    @SerializedName("message")
    var message: String = ""

    @SerializedName("data")
    var schedules: List<ScheduleItem> = ArrayList()
}
