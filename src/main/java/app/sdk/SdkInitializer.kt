/*
 * Turns on rule-based checks of resumed activities once restrictive rules have been fetched.
 * initialize hands InitRunnable to the FacebookSdk executor. There, unless tracking is limited for
 * the application context, fetchRules loads the app settings' rawAamRules into RestrictiveRule and
 * then enabled is set. onActivityResumed passes the activity to ActivityRuleMonitor only when
 * enabled is set and the registry holds rules. enabled is volatile, so the value written on the
 * executor thread is visible to the UI thread.
 */
package app.sdk

import android.app.Activity
import androidx.annotation.RestrictTo
import androidx.annotation.UiThread
import com.facebook.FacebookSdk
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.facebook.internal.AttributionIdentifiers
import com.facebook.internal.Utility
import com.facebook.internal.FetchedAppSettingsManager
import kotlin.jvm.JvmStatic

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object SdkInitializer {
    /**
     * It starts false and stays false when tracking is limited, because InitRunnable then sets
     * nothing.
     */
    @Volatile private var enabled = false
    val TAG = SdkInitializer::class.java.canonicalName
    @JvmStatic
    fun initialize() {
        if (CrashShieldHandler.isObjectCrashing(SdkInitializer::class.java)) {
            return
        }
        try {
            try {
                // Rule loading runs on the FacebookSdk executor, not on the caller's thread.
                // Exceptions raised while submitting are only logged.
                FacebookSdk.getExecutor().execute(InitRunnable)
            } catch (e: Exception) {
                Utility.logd(TAG, e)
            }
        } catch (x: Throwable) {
            CrashShieldHandler.handleThrowable(x, SdkInitializer::class.java)
        }
    }

    @JvmStatic @UiThread
    fun onActivityResumed(activity: Activity) {
        if (CrashShieldHandler.isObjectCrashing(SdkInitializer::class.java)) {
            return
        }
        try {
            try {
                // Both conditions are needed. enabled alone is not enough, because loading may
                // have left the registry empty.
                if (enabled && !RestrictiveRule.copyRules().isEmpty()) {
                    ActivityRuleMonitor.checkActivity(activity)
                }
            } catch (e: Exception) {
                // Failures while tracking the activity are ignored
            }
        } catch (x: Throwable) {
            CrashShieldHandler.handleThrowable(x, SdkInitializer::class.java)
        }
    }

    private fun loadRules() {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return
        }
        try {
            // The stored rules change only when settings and their rawAamRules are both
            // non-null. Otherwise the current rules stay.
            val settings = FetchedAppSettingsManager.queryAppSettings(FacebookSdk.getApplicationId(), false)
            if (settings != null) {
                val rules = settings.rawAamRules
                if (rules != null) {
                    RestrictiveRule.loadRules(rules)
                }
            }
        } catch (x: Throwable) {
            CrashShieldHandler.handleThrowable(x, this)
        }
    }

    // Loads the rules on the executor and enables the initializer unless the environment disables it
    private object InitRunnable : Runnable {
        override fun run() {
            if (CrashShieldHandler.isObjectCrashing(this)) {
                return
            }
            try {
                val context = FacebookSdk.getApplicationContext()
                if (!AttributionIdentifiers.isTrackingLimited(context)) {
                    fetchRules()
                    // This runs after fetchRules whether or not rules were found. An empty
                    // registry still blocks activity checks in onActivityResumed.
                    setEnabled(true)
                }
            } catch (x: Throwable) {
                CrashShieldHandler.handleThrowable(x, this)
            }
        }
    }
    /**
     * It returns false, not the stored flag, when the class is marked as crashing.
     */
    val isEnabled: Boolean
        get() {
            if (CrashShieldHandler.isObjectCrashing(SdkInitializer::class.java)) {
                return false
            }
            try {
                return enabled
            } catch (x: Throwable) {
                CrashShieldHandler.handleThrowable(x, SdkInitializer::class.java)
            }
            return false
        }

    /**
     * This is public, so any caller can switch activity checks on or off apart from InitRunnable.
     */
    fun setEnabled(value: Boolean) {
        if (CrashShieldHandler.isObjectCrashing(SdkInitializer::class.java)) {
            return
        }
        try {
            enabled = value
        } catch (x: Throwable) {
            CrashShieldHandler.handleThrowable(x, SdkInitializer::class.java)
        }
    }

    /**
     * This runs loadRules on the caller's thread. Only initialize moves the work onto the
     * executor.
     */
    fun fetchRules() {
        if (CrashShieldHandler.isObjectCrashing(SdkInitializer::class.java)) {
            return
        }
        try {
            loadRules()
        } catch (x: Throwable) {
            CrashShieldHandler.handleThrowable(x, SdkInitializer::class.java)
        }
    }
}
