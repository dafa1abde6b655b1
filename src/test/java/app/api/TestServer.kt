package app.api

import android.os.Looper
import app.callback.ResultCallback
import com.facebook.internal.FacebookInitProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.ReplacementServer

/** The replacement server of a test class; the clients read its addresses from the settings. */
object TestServer {
    lateinit var server: ReplacementServer

    fun start() {
        server = ReplacementServer().apply { start(0) }
        System.setProperty("app.contentBaseUrl", server.contentBaseUrl())
        System.setProperty("app.accountBaseUrl", server.accountBaseUrl())
    }

    fun stop() = server.stop()
}

class Reply<T> : ResultCallback<T> {
    @Volatile var done = false
    @Volatile var value: T? = null
    @Volatile var error: Throwable? = null
    override fun onSuccess(response: T?) { value = response; done = true }
    override fun onError(error: Throwable?) { this.error = error; done = true }
}

/** Idles the main looper until the condition holds (10 s at most). */
fun waitUntil(condition: () -> Boolean) {
    var polls = 0
    while (!condition() && polls++ < 2000) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    assertTrue("no reply", condition())
}

/** Runs a client call and waits until its callback fires. */
fun <T> await(call: (ResultCallback<T>) -> Unit): Reply<T> = Reply<T>().also { call(it); waitUntil { it.done } }

/** Runs the manifest's init providers, which Robolectric does not start: a fresh FirebaseApp for this test's application, and the Facebook SDK. */
fun startInitProviders() {
    FirebaseApp.clearInstancesForTest()
    Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "cn.tortaren.www.frence.firebaseinitprovider")
    Robolectric.setupContentProvider(FacebookInitProvider::class.java, "cn.tortaren.www.frence.FacebookInitProvider")
}
