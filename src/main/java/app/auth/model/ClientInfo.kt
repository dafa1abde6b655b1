package app.auth.model

import android.app.Activity
import app.util3.DeviceInfo
import com.google.gson.annotations.SerializedName

/**
 * Device description sent as phoneInfo with every account request; plain values read once from
 * the activity.
 */
class ClientInfo(activity: Activity) {
    @SerializedName("androidId")
    var androidId: String = DeviceInfo.getAndroidId(activity)

    @SerializedName("mac")
    var mac: String = DeviceInfo.getMacAddress()

    @SerializedName("deviceModel")
    var deviceModel: String = DeviceInfo.getDeviceModel(activity)

    @SerializedName("osVersion")
    var osVersion: String = DeviceInfo.getOsVersion(activity)

    @SerializedName("versionName")
    var versionName: String = DeviceInfo.getVersionName(activity)

    @SerializedName("versionCode")
    var versionCode: Int = DeviceInfo.getVersionCode(activity)

    @SerializedName("networkType")
    var networkType: String = DeviceInfo.getNetworkType(activity)

    @SerializedName("screen")
    var screen: String = DeviceInfo.getScreenResolution(activity)

    @SerializedName("carrier")
    var carrier: String = DeviceInfo.getCarrierName(activity)
}
