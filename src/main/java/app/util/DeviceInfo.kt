/*
 * Reads device, display and network facts from the Android framework and returns them as strings
 * or flags. Each call queries the system again, and the object keeps no state of its own. The app
 * version code and name are fixed values written in code, not read from the installed package.
 */
package app.util

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.ViewConfiguration
import java.util.UUID

object DeviceInfo {

    /**
     * Is soft key device boolean.
     *
     * @param context the context
     *
     * @return the boolean
     */
    @TargetApi(14)
    fun isSoftKeyDevice(context: Context?): Boolean {
        val hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey()
        val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
        // The device counts as soft-key only when it has neither a permanent menu key nor a
        // hardware back key.
        return !(hasMenuKey || hasBackKey)
    }

    /**
     * Gets network operator name.
     *
     * @param context the context
     *
     * @return the network operator name
     */
    fun getNetworkOperatorName(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return tm.networkOperatorName
    }


    /**
     * Returns "WIFI", or "2G", "3G" or "4G" for the mobile subtypes listed below. With no active
     * connection it returns the text "null". Any other connection type, or an unlisted mobile
     * subtype, returns "". For example, a mobile link with NETWORK_TYPE_HSPA gives "".
     */
    fun getNetworkType(context: Context): String {
        var netType = ""
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        //获取当前激活的网络连接信息
        val info = manager.activeNetworkInfo
        if (info == null) {
            netType = "null"
        } else {
            val nType = info.type
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = "WIFI"
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                val nSubType = info.subtype
                // HSDPA and EVDO_B map to "3G" here, and UMTS, EVDO_0 and EVDO_A map to "3G" in
                // the last branch, so both branches give the same result.
                if (nSubType == TelephonyManager.NETWORK_TYPE_HSDPA || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                    netType = "3G"
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_LTE) {
                    netType = "4G"
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS || nSubType == TelephonyManager.NETWORK_TYPE_EDGE || nSubType == TelephonyManager.NETWORK_TYPE_CDMA) {
                    netType = "2G"
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0 || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_A) {
                    netType = "3G"
                }
            }
        }
        return netType
    }

    /**
     * 获取设备Model
     *
     * @return String
     */
    fun getDeviceModel(context: Context?): String {
        // The result is the manufacturer, a space, then the model.
        var deviceModel = Build.MANUFACTURER + " " + Build.MODEL
        if ("" == deviceModel) {
            deviceModel = "chinaphone"
        }

        return deviceModel
    }

    fun getScreenSize(activity: Activity): String {
        val dm = DisplayMetrics()

        val w_screen: Int
        val h_screen: Int
        activity.windowManager.defaultDisplay.getMetrics(dm)

        w_screen = dm.widthPixels
        h_screen = dm.heightPixels

        // Height comes first, so a portrait display 1080 wide and 1920 tall gives "1920x1080".
        return h_screen.toString() + "x" + w_screen
    }

    /**
     * Gets os version.
     *
     * @return the os version
     */
    val osVersion: String
        get() = Build.VERSION.RELEASE

    /**
     * Generate uuid string.
     *
     * @return the string
     */
    fun generateUuid(): String {
        // Each call returns a new random UUID, so the value is not stable across calls.
        return UUID.randomUUID().toString()
    }

    /**
     * Both version values are hard-coded and must be edited by hand on each release.
     */
    val appVersionCode: Int
        get() = 323

    val appVersionName: String
        get() = "3.2.3"
}
