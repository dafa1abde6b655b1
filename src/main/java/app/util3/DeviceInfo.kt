/*
 * Reads device, network and app-package details from Android system services and turns each into a
 * display string or a number. The functions are independent and hold no state. Most catch lookup
 * failures and return a fixed fallback, such as an empty string, 1 or a sentinel text, so callers
 * always get a value but must treat those fallbacks as unknown.
 */
package app.util3

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.ViewConfiguration
import java.net.NetworkInterface
import java.util.Collections

object DeviceInfo {
    /**
     * 获取Android Id
     */
    fun getAndroidId(context: Context): String {
        // Falls back to an empty string when the settings lookup returns null.
        return Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID)?:""
    }

    /**
     * 获取mac地址
     */
    fun getMacAddress(): String {
        try {
            // Scans for wlan0 first; if it is not found, or listing the interfaces throws, the
            // second loop below looks for eth0.
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (nif in interfaces) {
                if (nif.name.equals("wlan0", ignoreCase = true)) {
                    val macBytes = nif.hardwareAddress
                        ?: return ""
                    val address = StringBuilder()
                    for (b in macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon, and a negative
                        // byte prints unsigned: bytes 0x0A and 0xFF give 0A:FF:, and dropping the
                        // last colon leaves 0A:FF.
                        address.append(String.format("%02X:", b))
                    }
                    if (address.length > 0) {
                        address.deleteCharAt(address.length - 1)
                    }
                    return address.toString()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        try {
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (nif in interfaces) {
                if (nif.name.equals("eth0", ignoreCase = true)) {
                    val macBytes = nif.hardwareAddress
                        ?: return ""
                    val address = StringBuilder()
                    for (b in macBytes) {
                        address.append(String.format("%02X:", b))
                    }
                    if (address.length > 0) {
                        address.deleteCharAt(address.length - 1)
                    }
                    return address.toString()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Reached when neither interface exists or both scans threw; the result is this fixed
        // text, not a MAC address.
        return "Permission Denied"
    }

    /**
     * 获取版本名称
     */
    fun getVersionName(context: Context): String {
        // Stays empty if the package lookup fails.
        var versionName = ""
        try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            versionName = info.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionName
    }

    /**
     * 获取手机型号
     */
    @JvmStatic
    fun getDeviceModel(context: Context?): String {
         val model = Build.MANUFACTURER + " " + Build.MODEL
        return if ("" == model) "chinaphone" else model
    }

    /**
     * 获取操作系统版本
     */
    fun getOsVersion(context: Context?): String {
        // Adds a prefix to the platform release string, so release 13 gives android 13.
        return "android " + Build.VERSION.RELEASE
    }

    /**
     * 获取网络类型
     */
    @JvmStatic
    fun getNetworkType(context: Context?): String {
        // Stays empty when context is null, when the active network is neither Wi-Fi nor mobile,
        // or when the mobile subtype is not listed below; the text null means there is no active
        // network.
        var netType: String = ""
        if (context != null) {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
            if (netInfo == null) {
                netType = "null"
            } else if (netInfo.type == ConnectivityManager.TYPE_WIFI) {
                netType = "WIFI"
            } else if (netInfo.type == ConnectivityManager.TYPE_MOBILE) {
                val nType = netInfo.subtype
                // Only LTE counts as 4G; mobile subtypes missing from all three groups leave the
                // result empty.
                if (nType == TelephonyManager.NETWORK_TYPE_LTE) {
                    netType = "4G"
                } else if (nType == TelephonyManager.NETWORK_TYPE_UMTS
                    || (nType == TelephonyManager.NETWORK_TYPE_EVDO_0)
                    || (nType == TelephonyManager.NETWORK_TYPE_EVDO_A)
                    || (nType == TelephonyManager.NETWORK_TYPE_HSDPA)
                    || (nType == TelephonyManager.NETWORK_TYPE_EVDO_B)
                ) {
                    netType = "3G"
                } else if (nType == TelephonyManager.NETWORK_TYPE_GPRS
                    || (nType == TelephonyManager.NETWORK_TYPE_EDGE)
                    || (nType == TelephonyManager.NETWORK_TYPE_CDMA)
                ) {
                    netType = "2G"
                }
            }
        }
        return netType
    }

    /**
     * 获取屏幕分辨率
     */
    @JvmStatic
    fun getScreenResolution(activity: Activity?): String {
        if (activity != null) {
            val dm = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(dm)
            // Height comes first, so a display 2340 pixels tall and 1080 wide gives 2340x1080, and
            // the order follows the current orientation.
            return dm.heightPixels.toString() + "x" + dm.widthPixels
        }
        return ""
    }

    /**
     * 获取运营商名称
     */
    fun getCarrierName(context: Context): String {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return telephonyManager.networkOperatorName
    }

    @JvmStatic
    fun getVersionCode(context: Context?): Int {
        // Falls back to 1 when context is null or the package lookup fails.
        var versionCode = 1
        if (context != null) {
            try {
                val info = context.packageManager.getPackageInfo(context.packageName, 0)
                versionCode = info.versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
        return versionCode
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    fun hasNoHardwareKeys(ctx: Context?): Boolean {
        // True when either a permanent menu key or a back key exists; the non-short-circuit or
        // runs both checks, and the negation below makes the result true only when neither key is
        // present.
        val hasHardwareKeys = (ViewConfiguration.get(ctx).hasPermanentMenuKey()) or (
                KeyCharacterMap.deviceHasKey(
                    KeyEvent.KEYCODE_BACK
                ))
        return !hasHardwareKeys
    }
}
