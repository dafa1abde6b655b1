package app.util3

import android.app.Activity
import android.text.TextUtils
import android.widget.Toast
import app.auth.model.BaseResultEntity

/**
 * Shows the message of a password-reset reply (code sent, password changed or refused).
 */
class ResponseHandler {
    companion object {
        val instance = ResponseHandler()
    }

    fun handle(activity: Activity?, response: BaseResultEntity) {
        if (activity != null && !TextUtils.isEmpty(response.message)) {
            Toast.makeText(activity, response.message, Toast.LENGTH_SHORT).show()
        }
    }
}
