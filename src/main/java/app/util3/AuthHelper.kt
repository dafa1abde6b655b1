package app.util3

import android.app.Activity
import android.text.TextUtils
import android.widget.Toast
import app.auth.model.BaseResultEntity

/**
 * Shows the message of a sign-in reply, whether the sign-in succeeded or not.
 */
object AuthHelper {
    fun handleSignInResult(activity: Activity?, result: BaseResultEntity) {
        if (activity != null && !TextUtils.isEmpty(result.message)) {
            Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show()
        }
    }
}
