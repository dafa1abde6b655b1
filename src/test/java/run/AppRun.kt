/*
 * Runs the app on Robolectric with native graphics against a ReplacementServer whose addresses are
 * put into system properties before the Application starts, then walks from the welcome consent
 * dialog to MainActivity and on to the chosen screens. Every screen goes through settle, which
 * idles the main looper until visibleTexts stops changing and no SwipeRefreshLayout is refreshing,
 * and then through show, which draws the window and any dialog into a PNG under dir and prints the
 * texts. For signin the MainActivity controller is paused while SignInActivity is in front and
 * resumed after; Koin is stopped after the run.
 */
package run

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.auth.model.SignUpResultEntity
import app.callback.ResultCallback
import app.userplatform.http.UserHttpManager
import app.util.Navigator
import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.tortaren.www.frence.MainActivity
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.model.ContentItem
import cn.tortaren.www.frence.service.AudioService
import cn.tortaren.www.frence.ui.activity.SignInActivity
import cn.tortaren.www.frence.ui.activity.WelcomeActivity
import app.api.startInitProviders
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.ReplacementServer
import java.io.File
import java.time.Duration

/** Texts of the TextViews on screen under a view, in layout order. */
fun visibleTexts(view: View): List<String> = when {
    // A view that is hidden or has no part on screen yields nothing, and its children are not
    // visited.
    !view.isShown || !view.getGlobalVisibleRect(Rect()) -> emptyList()
    // Depth first in child order, which gives layout order.
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    // Blank texts are left out; any other view that is neither a ViewGroup nor a TextView yields
    // nothing.
    view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
    else -> emptyList()
}

/**
 * Runs the app on the host (not a unit test): `mvn -B test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false`.
 * Starts the replacement servers, launches WelcomeActivity, accepts the consent dialog, opens MainActivity and
 * shows -Drun.screen (default "tabs": the other three tabs; "me"; "signin": the Me page, signing in, the signed-in header;
 * "article", "topic", "column", "live": that page opened from the main screen). Each screen
 * is written to -Drun.dir (target/run) as a PNG and its texts are printed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppRun {
    /**
     * Read when the test object is made; the folder itself is only created in show, just before a
     * PNG is written.
     */
    private val dir = File(System.getProperty("run.dir", "target/run"))

    companion object {
        // One server for the whole class, held in the companion so the static BeforeClass and
        // AfterClass methods can reach it.
        private val server = ReplacementServer()

        // The app's clients read the server addresses when the Application starts, before the test body.
        @BeforeClass @JvmStatic fun startServer() {
            server.start(0)
            System.setProperty("app.contentBaseUrl", server.contentBaseUrl())
            System.setProperty("app.accountBaseUrl", server.accountBaseUrl())
        }

        @AfterClass @JvmStatic fun stopServer() = server.stop()
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        startInitProviders()
        // Registers the binder of an AudioService set up here, so that when the app binds to
        // AudioService Robolectric hands its connection this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, AudioService::class.java), Robolectric.setupService(AudioService::class.java).onBind(null))

        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // Settling first lets the consent dialog appear so getLatestDialog finds it; a dialog of
        // any other type makes the cast throw.
        settle(welcome)
        val consent = ShadowDialog.getLatestDialog() as AlertDialog
        show("welcome", welcome, consent)
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets the work posted by the click run, so WelcomeActivity has started its next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // Robolectric only records the intent WelcomeActivity started; MainActivity is built from
        // it, and nextStartedActivity takes it off the queue.
        val controller = Robolectric.buildActivity(MainActivity::class.java, shadowOf(welcome).nextStartedActivity).setup()
        val main = controller.get()
        settle(main)
        show("studio", main)

        when (val screen = System.getProperty("run.screen", "tabs")) {
            "tabs" -> for ((item, name) in listOf(R.id.navigation_video to "video", R.id.navigation_audio to "audio", R.id.navigation_theatre to "theatre")) {
                // Setting selectedItemId switches tabs as tapping the item would; each tab is
                // settled before its screenshot.
                main.bottomNavigationView.selectedItemId = item
                settle(main)
                show(name, main)
            }
            "me", "signin" -> {
                main.buttonMenu.performClick()
                settle(main)
                show("me", main)
                if (screen == "signin") {
                    // The lambda pauses MainActivity after the user button is pressed and before
                    // SignInActivity is built, so MainActivity is resumed only after sign-in has
                    // been confirmed.
                    signIn(main) { controller.pause() }
                    controller.resume()
                    settle(main)
                    show("me-signed-in", main)
                }
            }
            "article", "topic", "column", "live" -> {
                // The branch only lets these four keys through, so the lookup is never null.
                val (id, type) = mapOf("article" to (101 to 2), "topic" to (601 to 4), "column" to (501 to 6), "live" to (204 to 7))[screen]!!
                Navigator.openContent(main, ContentItem().apply { this.id = id; this.type = type })
                settle(main)
                show(screen, main)
            }
            else -> throw IllegalArgumentException("unknown run.screen: $screen")
        }
    }

    /** Registers demo@example.com on the account server, then signs in from the Me page as a user would. */
    private fun signIn(main: MainActivity, leave: () -> Unit) {
        // Either callback sets it, so a failed sign-up still ends the wait and the sign-in goes
        // ahead.
        var created = false
        KoinJavaComponent.get<UserHttpManager>(UserHttpManager::class.java).signUp(main, "demo@example.com", "secret1", "", object : ResultCallback<SignUpResultEntity> {
            override fun onSuccess(response: SignUpResultEntity?) { created = true }
            override fun onError(e: Throwable?) { created = true }
        })
        // Idles the main looper so work posted there runs, and sleeps so work on other threads can
        // move on.
        while (!created) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50) }
        main.findViewById<View>(R.id.button_user).performClick()
        leave()
        // Built from the intent that the user button started, as Robolectric does not launch it by
        // itself.
        val signIn = Robolectric.buildActivity(SignInActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        signIn.findViewById<EditText>(R.id.input_email).setText("demo@example.com")
        signIn.findViewById<EditText>(R.id.input_password).setText("secret1")
        // Saved with the form filled in but before confirming.
        show("signin", signIn)
        signIn.findViewById<View>(R.id.button_confirm).performClick()
        settle(signIn)
    }

    /** Runs the main looper until the screen is not refreshing and its texts stay the same for 1 s (at most 30 s). */
    private fun settle(activity: Activity) {
        // stable counts checks in a row that find the same texts and nothing refreshing; ten 100
        // ms checks make the 1 s, and 300 checks make the 30 s cap, after which it returns without
        // failing.
        var last = emptyList<String>()
        var stable = 0
        for (i in 0 until 300) {
            // idleFor runs what is due on the main looper in Robolectric's clock, and the sleep
            // gives real background threads the same time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
            val root = activity.window.decorView
            val now = visibleTexts(root)
            // Any change of text or a visible refresh sets the count back to 0.
            stable = if (now == last && !refreshing(root)) stable + 1 else 0
            last = now
            if (stable >= 10) return
        }
    }

    /**
     * Only shown views count, and a ViewGroup counts if any of its descendants is refreshing.
     */
    private fun refreshing(v: View): Boolean = v.isShown &&
        (v is SwipeRefreshLayout && v.isRefreshing || v is ViewGroup && (0 until v.childCount).any { refreshing(v.getChildAt(it)) })

    private fun show(name: String, activity: Activity, dialog: Dialog? = null) {
        val root = activity.window.decorView
        // Sized to the laid-out window; Bitmap.createBitmap throws for a width or height of 0, so
        // the window must have been laid out first.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        val texts = visibleTexts(root).toMutableList()
        // A dialog has its own window outside the activity's decor view, so it is drawn separately
        // over a darkened screen and its texts are appended after the screen's.
        dialog?.window?.decorView?.let {
            canvas.drawColor(0x99000000.toInt())
            // Centres the dialog: a 600-pixel-wide dialog over a 720-pixel-wide screen is moved 60
            // pixels right.
            canvas.translate((root.width - it.width) / 2f, (root.height - it.height) / 2f)
            it.draw(canvas)
            texts += visibleTexts(it)
        }
        dir.mkdirs()
        // A file of the same name from an earlier run is overwritten; use closes the stream even
        // if compress throws.
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: $name")
        texts.forEach { println("  $it") }
    }
}
