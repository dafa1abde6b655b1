/*
 * Shared test support. TestServer starts the replacement server and points the app's clients at
 * it. The helpers turn asynchronous client calls into blocking ones and wait for the app to go
 * quiet. await pairs a Reply callback with waitUntil, which keeps idling Robolectric's main looper
 * so that callbacks posted there can run. stopApp combines Glide, the Rx io scheduler and the
 * OkHttp dispatchers behind both Retrofit services before it stops Koin.
 */
package app.api

import android.os.Looper
import app.callback.ResultCallback
import app.userplatform.http.UserHttpManager
import com.bumptech.glide.Glide
import com.facebook.internal.FacebookInitProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import org.junit.Assert.assertTrue
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import server.ReplacementServer
import java.lang.reflect.Proxy
import java.util.concurrent.atomic.AtomicInteger

/** The replacement server of a test class; the clients read its addresses from the settings. */
object TestServer {
    lateinit var server: ReplacementServer
    /** Tasks handed to Rx's io scheduler that have not finished yet. */
    val rxTasks = AtomicInteger()

    fun start() {
        // The addresses are read back from the started server rather than fixed in advance.
        server = ReplacementServer().apply { start(0) }
        System.setProperty("app.contentBaseUrl", server.contentBaseUrl())
        System.setProperty("app.accountBaseUrl", server.accountBaseUrl())
        // Each io task is counted up on the submitting thread before it is scheduled, so there is
        // no moment when it is pending but uncounted. The decrement sits in finally, so a task
        // that throws does not leave the count raised.
        RxJavaPlugins.setIoSchedulerHandler { io ->
            Schedulers.from { task -> rxTasks.incrementAndGet(); io.scheduleDirect { try { task.run() } finally { rxTasks.decrementAndGet() } } }
        }
    }

    fun stop() = server.stop()
}

class Reply<T> : ResultCallback<T> {
    /**
     * These fields are volatile because a callback may set them on another thread while the test
     * thread polls done.
     */
    @Volatile var done = false
    @Volatile var value: T? = null
    @Volatile var error: Throwable? = null
    /**
     * done is written last, so a reader that sees it true also sees the value or the error.
     */
    override fun onSuccess(response: T?) { value = response; done = true }
    override fun onError(error: Throwable?) { this.error = error; done = true }
}

/** Idles the main looper until the condition holds (10 s at most). */
fun waitUntil(condition: () -> Boolean) {
    var polls = 0
    // The post-increment allows at most 2000 sleeps of 5 ms. The assertTrue below checks once
    // more, so a condition met on the last poll still passes.
    while (!condition() && polls++ < 2000) {
        // Idling runs everything already due on the paused main looper, where the callbacks being
        // waited for are posted.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    assertTrue("no reply", condition())
}

/** Calls queued or running on the OkHttp client behind a client's Retrofit service. */
private fun calls(client: Any, service: String): Int {
    // Reads the private service field, which holds a Retrofit dynamic proxy, and takes that
    // proxy's invocation handler.
    val handler = Proxy.getInvocationHandler(client.javaClass.getDeclaredField(service).apply { isAccessible = true }.get(client))
    // this$0 holds the Retrofit instance that encloses the handler.
    val retrofit = handler.javaClass.getDeclaredField("this$0").apply { isAccessible = true }.get(handler) as Retrofit
    // Queued calls count as well as running ones, so a request still waiting for a dispatcher slot
    // keeps the app busy.
    return (retrofit.callFactory() as OkHttpClient).dispatcher.run { queuedCallsCount() + runningCallsCount() }
}

/**
 * Ends a test: waits until no Glide load, Rx io task or request of the app's clients is left and nothing
 * is due on the main looper, then stops Koin, so nothing this test started reaches the next one. A round
 * counts only if the main looper had nothing due when it began, so it started no new work.
 */
fun stopApp() {
    val main = shadowOf(Looper.getMainLooper())
    waitUntil {
        // Idleness is checked again after the counts. Work posted during this round fails that
        // second check and forces another round.
        val quiet = main.isIdle
        Glide.tearDown() // waits for the loads it runs
        quiet && TestServer.rxTasks.get() + calls(get(NewsApiClient::class.java), "apiService") +
            calls(get(UserHttpManager::class.java), "userService") == 0 && main.isIdle
    }
    // This runs only after the wait has passed; if the app never goes quiet, waitUntil fails the
    // test first.
    stopKoin()
}

/** True once no request of the app's content client is queued or running. */
fun contentCallsDone() = calls(get(NewsApiClient::class.java), "apiService") == 0

/** Runs a client call and waits until its callback fires. */
fun <T> await(call: (ResultCallback<T>) -> Unit): Reply<T> = Reply<T>().also { call(it); waitUntil { it.done } }

/** Runs the manifest's init providers, which Robolectric does not start: a fresh FirebaseApp for this test's application, and the Facebook SDK. */
fun startInitProviders() {
    FirebaseApp.clearInstancesForTest()
    Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "cn.tortaren.www.frence.firebaseinitprovider")
    Robolectric.setupContentProvider(FacebookInitProvider::class.java, "cn.tortaren.www.frence.FacebookInitProvider")
}
