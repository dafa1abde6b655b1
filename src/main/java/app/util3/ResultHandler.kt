package app.util3

import android.app.Activity
import android.text.TextUtils
import android.widget.Toast
import app.auth.model.BaseResultEntity

/**
 * Shows the message of a sign-up reply.
 */
object ResultHandler {
    fun handle(activity: Activity, result: BaseResultEntity) {
        if (!TextUtils.isEmpty(result.message)) {
            Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show()
        }
    }
}
