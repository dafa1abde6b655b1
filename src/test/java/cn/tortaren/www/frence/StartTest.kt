/*
 * Runs the app's start path under Robolectric against TestServer. It covers the welcome screen's
 * consent dialog and launch ad, MainActivity's categories and tabs, stored-session checks, deep
 * links and push items, and a theme chosen by the server. Time moves only when the main looper's
 * clock is advanced, and shows polls in small steps until a text is on screen. tearDown puts the
 * server theme back to default because the server lives for the whole class.
 */
package cn.tortaren.www.frence

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import app.api.TestServer
import app.api.stopApp
import app.api.waitUntil
import app.fragment.ColumnFragment
import app.model.UserSession
import app.util.PrefsHelper
import cn.tortaren.www.frence.model.ContentItem
import cn.tortaren.www.frence.service.AudioService
import cn.tortaren.www.frence.ui.activity.WebActivity
import cn.tortaren.www.frence.ui.activity.WelcomeActivity
import com.google.firebase.FirebaseApp
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import run.visibleTexts
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() = TestServer.start()
        @AfterClass @JvmStatic fun stopServer() = TestServer.stop()
    }

    /**
     * This is read on each use because Robolectric gives every test a new application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        FirebaseApp.initializeApp(app)
        // Maps the AudioService component to the binder of a service set up here, so an activity's
        // bindService connects to it.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, AudioService::class.java), Robolectric.setupService(AudioService::class.java).onBind(null))
    }

    @After
    fun tearDown() {
        TestServer.server.setTheme("default")
        stopApp()
    }

    private fun welcome() = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()

    private fun main(intent: Intent? = null) = Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    /**
     * Advances the main looper's clock by ms and runs everything posted within that span.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Server data reaches the screen some looper turns after start, so this polls in 10 ms steps
     * until the text is visible.
     */
    private fun shows(activity: MainActivity, text: String) = waitUntil { idleFor(10); text in visibleTexts(activity.window.decorView) }

    @Test
    fun firstStartWaitsForConsentThenOpensMain() {
        val welcome = welcome()
        // Even after three seconds of looper time, a first start without consent shows the dialog
        // and starts nothing.
        idleFor(3000)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertNull(shadowOf(welcome).nextStartedActivity)

        // Accepting the dialog starts MainActivity and finishes the welcome screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleFor(100)
        assertEquals(MainActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)
        assertTrue(welcome.isFinishing)
    }

    @Test
    fun storedLaunchAdShowsCountdownAndOpensItsPage() {
        // Consent is stored in advance to skip the dialog. The first welcome fetches and stores
        // the launch picture, and the second one shows it with a countdown.
        PrefsHelper.putBoolean(app, "agreePolicy", true)
        welcome()
        waitUntil { !PrefsHelper.getString(app, "launchPic").isNullOrEmpty() }

        val next = welcome()
        assertEquals(View.VISIBLE, next.findViewById<View>(R.id.countdownProgressView).visibility)
        // Tapping the ad opens WebActivity with the ad page as its url extra, and that activity's
        // WebView loads it.
        next.findViewById<View>(R.id.imageAd).performClick()
        val page = shadowOf(next).nextStartedActivity
        assertEquals("http://news.example/", page.getStringExtra("url"))
        val web = Robolectric.buildActivity(WebActivity::class.java, page).setup().get()
        assertEquals("http://news.example/", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        // Tapping the countdown skips the rest of it and goes to MainActivity.
        next.findViewById<View>(R.id.countdownProgressView).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(next).nextStartedActivity.component!!.className)
    }

    @Test
    fun leavingDuringTheLaunchAdCountdownOpensNothing() {
        PrefsHelper.putBoolean(app, "agreePolicy", true)
        PrefsHelper.putString(app, "launchPic", TestServer.server.contentBaseUrl() + "media/splash.png")
        val left = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        // The activity is destroyed before the three seconds pass, so the pending start must not
        // fire afterwards.
        left.pause().stop().destroy()
        idleFor(3000)
        assertNull(shadowOf(left.get()).nextStartedActivity)
    }

    @Test
    fun serverCategoriesFillTheTabsAndTabsSetTheTitle() {
        val main = main().get()
        // Waiting for an item title from the server means the categories have also arrived.
        shows(main, "Épisode 1 : Racine")
        assertEquals(listOf(1, 2, 3, 4, 5), main.userSession.categories.map { it.id })
        assertEquals(main.getString(R.string.app_name), main.textTitle.text)

        val tabs = listOf(R.id.navigation_video to R.string.video, R.id.navigation_audio to R.string.audio,
            R.id.navigation_theatre to R.string.theatre, R.id.navigation_news to R.string.studio)
        // Each tab sets its title and shows exactly one fragment, at index (i + 1) % 4. Video,
        // audio, theatre and news therefore show fragments 1, 2, 3 and 0.
        tabs.forEachIndexed { i, (item, title) ->
            main.bottomNavigationView.selectedItemId = item
            idleFor(10)
            assertEquals(main.getString(title), main.textTitle.text)
            assertEquals(listOf((i + 1) % 4), main.tabFragments.indices.filter { main.tabFragments[it].isVisible })
        }
    }

    @Test
    fun invalidStoredSessionIsLoggedOutAtStart() {
        // The server does not know this stored session, so MainActivity must log it out at start.
        AppController.instance.userSession.login(app, "expired", "Marie", "")
        main()
        // A new UserSession reads stored state, so this waits until the logout has been written.
        waitUntil { !UserSession().isLoggedIn }
        assertFalse(AppController.instance.userSession.isLoggedIn)
    }

    @Test
    fun deepLinkAndPushOpenTheirItem() {
        // The share link's query gives id 101 and type 2, which opens that item's page pushed on
        // the back stack as detail.
        val controller = main(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/share/shareInfo?id=101&type=2")))
        val main = controller.get()
        shows(main, "Le Festival d'Avignon ouvre ses portes")
        assertEquals("detail", main.supportFragmentManager.getBackStackEntryAt(0).name)

        // A new intent carrying a ContentItem extra opens that item in the running activity.
        controller.newIntent(Intent(app, MainActivity::class.java).putExtra("content", ContentItem().apply { id = 102; type = 1 }))
        shows(main, "Molière revient à la Comédie-Française")

        // the link's type picks the page: 6 is a column
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/share/shareInfo?id=501&type=6")))
        idleFor(10)
        assertTrue(main.supportFragmentManager.fragments.last() is ColumnFragment)
    }

    @Test
    fun greyThemeFromServerAppliesFromTheNextScreen() {
        // Welcome reads the theme from the server and stores it. Only screens created afterwards
        // pick it up, as the MainActivity theme resource and the welcome image's colour filter.
        TestServer.server.setTheme("grey")
        welcome()
        waitUntil { UserSession().isGreyTheme }
        assertEquals(R.style.Theme_ChinaFrance_Grey, shadowOf(main().get()).callGetThemeResId())
        assertNotNull(welcome().findViewById<ImageView>(R.id.imageView).colorFilter)
    }
}
