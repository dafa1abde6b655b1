package app.response

import cn.tortaren.www.frence.model.ScheduleItem
import com.google.gson.annotations.SerializedName

class ProgramResponse : CommentResponse() {

    @SerializedName("data")
    var schedules: List<ScheduleItem> = ArrayList()
}
