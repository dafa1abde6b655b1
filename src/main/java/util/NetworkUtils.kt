/*
 * Reports whether the active network is Wi-Fi. With no active network, the null type makes the
 * comparison false.
 */
package util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    fun isWifi(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.type == ConnectivityManager.TYPE_WIFI
    }
}
