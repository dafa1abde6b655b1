package app.sdk

import android.app.Activity
import android.view.ViewTreeObserver
import android.widget.EditText
import com.facebook.appevents.UserDataStore
import java.util.WeakHashMap

/**
 * Watches an activity's text fields: when one loses focus, its text is stored (hashed, as internal
 * user data) under each loaded rule whose key rules name the field's hint and whose value rule, if
 * any, matches the text.
 */
object ActivityRuleMonitor {
    private val tracked = WeakHashMap<Activity, ViewTreeObserver.OnGlobalFocusChangeListener>()

    @JvmStatic
    fun checkActivity(activity: Activity) {
        if (tracked.containsKey(activity)) {
            return
        }
        val listener = ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus, _ ->
            (oldFocus as? EditText)?.let { checkField(it) }
        }
        tracked[activity] = listener
        activity.window.decorView.viewTreeObserver.addOnGlobalFocusChangeListener(listener)
    }

    private fun checkField(field: EditText) {
        val text = field.text.toString().trim().lowercase()
        val hint = field.hint?.toString()?.lowercase() ?: return
        if (text.isEmpty()) {
            return
        }
        val matched = HashMap<String, String>()
        for (rule in RestrictiveRule.copyRules()) {
            val valueRule = rule.getValueRule().orEmpty()
            if (valueRule.isNotEmpty() && !Regex(valueRule).matches(text)) {
                continue
            }
            if (rule.getKeyRules().orEmpty().any { it.isNotEmpty() && hint.contains(it.lowercase()) }) {
                matched[rule.getName()!!] = text
            }
        }
        if (matched.isNotEmpty()) {
            UserDataStore.setInternalUd(matched)
        }
    }
}
