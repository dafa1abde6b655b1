/*
 * Looks up the app's own first signing signature through the package manager and reduces it to its
 * hashCode. getSignatureHash returns that number, or 0 when the lookup or the array access fails.
 * logSignatureHash does the same lookup but returns a constant.
 */
package app.util3

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

object SignatureHash {
    fun getSignatureHash(context: Context): Int {
        return try {
            val packageInfo =
                context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES)
            // Only the first entry is used; an empty array throws here, and the catch turns that
            // into 0.
            val sig = packageInfo.signatures[0]
            val hashCode: Int = sig.hashCode()
            hashCode
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    // Builds a log line for the signature hash; the result is always -1.
    fun logSignatureHash(context: Context): Int {
        try {
            val info: PackageInfo =
                context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES)
            // A missing package or an empty signatures array throws here, and the catch prints the
            // error without stopping the function.
            val sig = info.signatures[0]
            val hashCode: Int = sig.hashCode()
            val sb = StringBuilder()
            sb.append("hashCode : ")
            sb.append(hashCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return -1
    }
}
