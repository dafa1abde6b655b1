/*
 * Polls every 500 ms on one background thread for an "not responding" error state in this app's
 * process and saves a record for each new one. start schedules AnrCheckRunnable at a fixed rate.
 * Each run gets the ActivityManager from the SDK application context and hands it to reportAnr,
 * which scans the processes in error state. lastStack is kept between runs so the same main-thread
 * stack is not saved twice in a row. Every entry point first asks CrashShieldHandler whether to
 * run and passes caught throwables to it instead of letting them escape.
 */
package app.anr

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import com.facebook.internal.instrument.InstrumentData
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import com.facebook.internal.instrument.InstrumentUtility
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.facebook.FacebookSdk

/**
 * ANR检测类
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object AnrDetector {
    /**
     * One runnable instance, reused by every scheduled run.
     */
    private val anrChecker: Runnable = AnrCheckRunnable()
    /**
     * Single thread, so scheduled runs of anrChecker happen one at a time and never overlap.
     */
    private val scheduler = Executors.newSingleThreadScheduledExecutor()
    /**
     * Stack trace of the last saved record, compared on each poll so an ANR seen across many polls
     * yields one record.
     */
    private var lastStack: String? = ""
    /**
     * This process's uid, used to ignore error entries that belong to other apps.
     */
    private val uid = android.os.Process.myUid()
    /**
     * Period between polls; the first poll runs with zero delay.
     */
    private const val ANR_INTERVAL_MS = 500

    /**
     * 线程开关
     */
    @JvmStatic
    @VisibleForTesting
    fun start() {
        if (CrashShieldHandler.isObjectCrashing(AnrDetector::class.java)) {
            return
        }
        try {
            // start has no guard against repeat calls; AnrReporter.start reaches it at most once
            // through its started flag.
            scheduler.scheduleAtFixedRate(anrChecker, 0, ANR_INTERVAL_MS.toLong(), TimeUnit.MILLISECONDS)
        } catch (t: Throwable) {
            CrashShieldHandler.handleThrowable(t, AnrDetector::class.java)
        }
    }

    /**
     * 异步检测ANR
     *
     * @param am ActivityManager
     */
    @JvmStatic
    @VisibleForTesting
    fun reportAnr(am: ActivityManager?) {
        if (CrashShieldHandler.isObjectCrashing(AnrDetector::class.java)) {
            return
        }
        try {
            // A null manager or a null list ends the check with nothing saved.
            val procs = am?.processesInErrorState ?: return
            for (process in procs) {
                if (process.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING
                    && process.uid == uid
                ) {
                    val mainThread = Looper.getMainLooper().thread
                    val stackTrace = InstrumentUtility.getStackTrace(mainThread)
                    // Skips the entry when the stack matches the last saved one or
                    // InstrumentUtility does not count the main thread as SDK-related.
                    if (stackTrace == lastStack || !InstrumentUtility.isSDKRelatedThread(mainThread)) {
                        continue
                    }
                    // Updated only when a record is saved, so skipped stacks never replace it.
                    lastStack = stackTrace
                    val instrumentData = InstrumentData.Builder.build(process.shortMsg, stackTrace)
                    instrumentData.save()
                }
            }
        } catch (t: Throwable) {
            CrashShieldHandler.handleThrowable(t, AnrDetector::class.java)
        }
    }

    /**
     * ANR检测子线程
     *
     */
    private class AnrCheckRunnable : Runnable {
        override fun run() {
            if (CrashShieldHandler.isObjectCrashing(this)) {
                return
            }
            try {
                // A failed cast or context lookup throws an Exception, which is swallowed; only
                // other Throwables reach CrashShieldHandler.
                reportAnr(FacebookSdk.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            } catch (ignored: Exception) {
            } catch (t: Throwable) {
                CrashShieldHandler.handleThrowable(t, this)
            }
        }
    }
}
