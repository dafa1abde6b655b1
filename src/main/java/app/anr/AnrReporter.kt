/*
 * Sends stored ANR reports once and then turns on ongoing detection. start runs its body at most
 * once per process through the started flag. It sends stored reports only when app event
 * auto-logging is enabled, but it calls AnrDetector.start either way. sendReports loads the report
 * files and puts the first MAX_REPORTS valid ones, in sorted order, into a JSONArray sent as
 * "anr_reports". On a successful response, the callback clears every report in the sorted list.
 */
package app.anr

import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import com.facebook.GraphRequest
import com.facebook.internal.instrument.InstrumentData
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmStatic
import kotlin.math.min
import com.facebook.internal.Utility
import org.json.JSONArray
import org.json.JSONException
import com.facebook.internal.instrument.InstrumentUtility
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.facebook.FacebookSdk

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object AnrReporter {
    /**
     * Set on the first start call and never reset, so later calls return early.
     */
    private val started = AtomicBoolean(false)
    /**
     * Cap on reports per send; with 8 valid reports, min(8, 5) = 5 go into the array.
     */
    private const val MAX_REPORTS = 5

    /**
     * InstrumentData对象比较
     */
    private object ReportComparator : Comparator<InstrumentData> {
        /**
         * Delegates to InstrumentData's own ordering, so that ordering decides which reports fall
         * inside the first five.
         */
        override fun compare(o1: InstrumentData, o2: InstrumentData): Int {
            return o1.compareTo(o2)
        }
    }

    /**
     * 开启线程
     */
    @JvmStatic
    @Synchronized
    fun start() {
        if (CrashShieldHandler.isObjectCrashing(AnrReporter::class.java)) {
            return
        }
        try {
            // getAndSet returns the old value, so only the call that finds false continues.
            if (started.getAndSet(true)) {
                return
            }
            // Sending depends on the auto-logging setting, while detection below starts
            // regardless.
            if (FacebookSdk.getAutoLogAppEventsEnabled()) {
                sendReports()
            }
            AnrDetector.start()
        } catch (t: Throwable) {
            CrashShieldHandler.handleThrowable(t, AnrReporter::class.java)
        }
    }

    /**
     * Send reports
     *
     */
    @JvmStatic
    @VisibleForTesting
    fun sendReports() {
        if (CrashShieldHandler.isObjectCrashing(AnrReporter::class.java)) {
            return
        }
        try {
            // When data processing is restricted, no file is read and nothing is sent.
            if (Utility.isDataProcessingRestricted) {
                return
            }
            // Each file becomes InstrumentData, is kept only if isValid holds, and is then ordered by
            // ReportComparator; with no files an empty array is still sent.
            val reports = InstrumentUtility.listAnrReportFiles().map { file ->
                InstrumentData.Builder.load(file)
            }.filter { report ->
                report.isValid
            }.sortedWith(ReportComparator)
            val array = JSONArray()
            // Puts indexes 0 through min(size, 5) - 1; an empty list gives an empty array.
            for (i in 0 until min(reports.size, MAX_REPORTS)) {
                array.put(reports[i])
            }
            InstrumentUtility.sendReports(
                "anr_reports",
                array,
                GraphRequest.Callback { response ->
                    try {
                        // Acts only when error is null and the JSON has success set to true; a
                        // JSONException from reading it is swallowed and the reports are left as
                        // they are.
                        if (response.error == null && response.jsonObject?.getBoolean("success") == true) {
                            // Clears every loaded valid report, including those past index 4 that
                            // were not put in the array.
                            for (report in reports) {
                                report.clear()
                            }
                        }
                    } catch (ignored: JSONException) {
                    }
                }
            )
        } catch (t: Throwable) {
            // Any throwable from loading, sorting or sending ends up here.
            CrashShieldHandler.handleThrowable(t, AnrReporter::class.java)
        }
    }
}
