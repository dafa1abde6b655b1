package app.request

import app.model.UserSession
import app.util.DeviceInfo
import com.google.gson.annotations.SerializedName

/**
 * Body of history/updateHistory: the envelope fields read from the session, plus the items.
 */
class HistoryRequest(tm: UserSession) {
    @SerializedName("session") var session: String = tm.session
    @SerializedName("os") var os: Int = 0
    @SerializedName("date") var date: String = tm.date
    @SerializedName("systemVersion") var systemVersion: String = DeviceInfo.osVersion
    @SerializedName("version") var version: String = DeviceInfo.appVersionName
    @SerializedName("history") var history: HistoryItems? = null
}
