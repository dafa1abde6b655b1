package app.anr

import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import com.facebook.GraphRequest
import com.facebook.internal.instrument.InstrumentData
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmStatic
import kotlin.math.min
import n6.j0_2
import org.json.JSONArray
import org.json.JSONException
import p6.e_2
import s6.a_2
import w5.m_2

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object AnrReporter {
    private val started = AtomicBoolean(false)
    private const val MAX_REPORTS = 5

    /**
     * InstrumentData对象比较
     */
    private object ReportComparator : Comparator<InstrumentData> {
        override fun compare(o1: InstrumentData, o2: InstrumentData): Int {
            return o1.b(o2)
        }
    }

    /**
     * 开启线程
     */
    @JvmStatic
    @Synchronized
    fun start() {
        if (a_2.e(AnrReporter::class.java)) {
            return
        }
        try {
            // getAndSet lets only the first call through; later calls return at once.
            if (started.getAndSet(true)) {
                return
            }
            if (m_2.o()) {
                sendReports()
            }
            // The detector starts whether or not stored reports were sent above.
            AnrDetector.start()
        } catch (t: Throwable) {
            a_2.c(t, AnrReporter::class.java)
        }
    }

    /**
     * Send reports
     *
     */
    @JvmStatic
    @VisibleForTesting
    fun sendReports() {
        if (a_2.e(AnrReporter::class.java)) {
            return
        }
        try {
            if (j0_2.c0()) {
                return
            }
            // Each file becomes InstrumentData, is kept only if f() holds, and is then ordered by
            // ReportComparator; with no files an empty array is still sent.
            val reports = e_2.h().map { file ->
                InstrumentData.a_2.d(file)
            }.filter { report ->
                report.f()
            }.sortedWith(ReportComparator)
            val array = JSONArray()
            // At most five reports are sent, taken from the front of the sorted list.
            for (i in 0 until min(reports.size, MAX_REPORTS)) {
                array.put(reports[i])
            }
            e_2.l(
                "anr_reports",
                array,
                GraphRequest.b_2 { response ->
                    try {
                        // Acts only when g() is null and the JSON has success set to true; a
                        // JSONException from reading it is swallowed and the reports are left as
                        // they are.
                        if (response.g() == null && response.k()?.getBoolean("success") == true) {
                            for (report in reports) {
                                report.a()
                            }
                        }
                    } catch (ignored: JSONException) {
                    }
                }
            )
        } catch (t: Throwable) {
            a_2.c(t, AnrReporter::class.java)
        }
    }
}
