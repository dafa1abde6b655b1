package run

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import cn.tortaren.www.frence.MainActivity
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.service.AudioService
import cn.tortaren.www.frence.ui.activity.WelcomeActivity
import com.google.firebase.FirebaseApp
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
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

/** Texts of the visible TextViews under a view, in layout order. */
fun visibleTexts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
    else -> emptyList()
}

/**
 * Runs the app on the host (not a unit test): `mvn -B test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false`.
 * Starts the replacement servers, launches WelcomeActivity, accepts the consent dialog, opens MainActivity and
 * shows -Drun.screen (default: the four tabs); each screen is written to -Drun.dir (target/run) as a PNG and its
 * texts are printed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppRun {
    private val server = ReplacementServer()
    private val dir = File(System.getProperty("run.dir", "target/run"))

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
    }

    @Test
    fun run() {
        server.start(0)
        System.setProperty("app.contentBaseUrl", server.contentBaseUrl())
        System.setProperty("app.accountBaseUrl", server.accountBaseUrl())
        val app = RuntimeEnvironment.getApplication()
        FirebaseApp.initializeApp(app)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, AudioService::class.java), Robolectric.setupService(AudioService::class.java).onBind(null))

        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        settle(welcome)
        val consent = ShadowDialog.getLatestDialog() as AlertDialog
        show("welcome", welcome, consent)
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(welcome).nextStartedActivity).setup().get()
        settle(main)
        show("studio", main)

        when (val screen = System.getProperty("run.screen", "tabs")) {
            "tabs" -> for ((item, name) in listOf(R.id.navigation_video to "video", R.id.navigation_audio to "audio", R.id.navigation_theatre to "theatre", R.id.navigation_news to "studio")) {
                main.bottomNavigationView.selectedItemId = item
                settle(main)
                show(name, main)
            }
            "me" -> {
                main.buttonMenu.performClick()
                settle(main)
                show("me", main)
            }
            else -> throw IllegalArgumentException("unknown run.screen: $screen")
        }
    }

    /** Runs the main looper until the screen's texts stop changing (at least 2 s, at most 20 s). */
    private fun settle(activity: Activity) {
        var last = emptyList<String>()
        var stable = 0
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(100)
            val now = visibleTexts(activity.window.decorView)
            stable = if (now == last) stable + 1 else 0
            last = now
            if (i >= 20 && stable >= 10) return
        }
    }

    private fun show(name: String, activity: Activity, dialog: Dialog? = null) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        val texts = visibleTexts(root).toMutableList()
        dialog?.window?.decorView?.let {
            canvas.drawColor(0x99000000.toInt())
            canvas.translate((root.width - it.width) / 2f, (root.height - it.height) / 2f)
            it.draw(canvas)
            texts += visibleTexts(it)
        }
        dir.mkdirs()
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: $name")
        texts.forEach { println("  $it") }
    }
}
