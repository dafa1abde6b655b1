/*
 * Covers the Me tab under Robolectric: sign-up and sign-out, third-party sign-in, avatar upload,
 * favourites, history and search, the about-us mail link and the notification switch. Each test
 * gets a fresh MainActivity from setUp, built after startInitProviders, and session and users
 * fetch UserSession and UserHttpManager from Koin on every read. signUp registers through the test
 * server and logs the session in. top idles the looper and returns the newest fragment of a type,
 * click taps a view and idles, and titles lays a list out at a fixed size to read its row titles.
 * Network failures come from stopping the server and restarting it on the same port in finally.
 */
package app.fragment

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.api.NewsApiClient
import app.api.TestServer
import app.api.stopApp
import app.api.await
import app.api.startInitProviders
import app.api.waitUntil
import app.auth.model.SignUpResultEntity
import app.dao.ContentItemDao
import app.model.UserSession
import app.userplatform.http.UserHttpManager
import app.util.Navigator
import app.util.PrefsHelper
import cn.tortaren.www.frence.MainActivity
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.model.ContentItem
import cn.tortaren.www.frence.ui.fragment.FavoriteFragment
import cn.tortaren.www.frence.ui.activity.SignInActivity
import cn.tortaren.www.frence.ui.fragment.SettingFragment
import java.awt.image.BufferedImage
import java.io.File
import java.lang.ref.WeakReference
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import javax.imageio.ImageIO
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MeTest {
    private lateinit var main: MainActivity
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * A getter, so each read asks Koin again.
     */
    private val session get() = get(UserSession::class.java)
    private val users get() = get(UserHttpManager::class.java)

    @Before
    fun setUp() {
        startInitProviders()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller.get()
    }

    @After
    fun tearDown() = stopApp()

    companion object {
        @BeforeClass @JvmStatic fun startServer() = TestServer.start()
        @AfterClass @JvmStatic fun stopServer() = TestServer.stop()
    }

    private fun signUp(email: String): String {
        val token = await<SignUpResultEntity> { users.signUp(main, email, "secret1", "", it) }.value!!.session
        session.login(main, token, email.substringBefore('@'), "default")
        return token
    }

    /**
     * Idles first so pending transactions commit. Returns the last fragment of type T and throws
     * if there is none.
     */
    private inline fun <reified T : Fragment> top(): T {
        shadowOf(Looper.getMainLooper()).idle()
        return main.supportFragmentManager.fragments.filterIsInstance<T>().last()
    }

    private fun click(f: Fragment, id: Int) {
        f.requireView().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Opens Me through the menu button. The Boolean from performClick is discarded.
     */
    private fun me(): MeFragment = main.buttonMenu.performClick().let { top() }

    private fun titles(f: Fragment): List<String> {
        val list = f.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { list.adapter!!.itemCount > 0 }
        // Lays the list out 1080 wide and up to 20000 tall so its rows become children. Rows
        // beyond that height are left out of the result.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.text_title).text.toString() }
    }

    @Test
    fun logoutAndDeleteAccountSignTheMeTabOut() {
        signUp("gus@site.example")
        val me = me()
        assertEquals("gus", me.textUsername.text.toString())
        click(me, R.id.button_setting)
        // Logout must clear the session, and the Me view already shown must switch to the sign-in
        // prompt without being reopened.
        click(top<SettingFragment>(), R.id.buttonLogout)
        assertFalse(session.isLoggedIn)
        assertEquals(main.getString(R.string.click_to_sign_in), me.textUsername.text.toString())

        val token = signUp("hal@site.example")
        click(me, R.id.button_setting)
        click(top<SettingFragment>(), R.id.button_delete_account)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Account deletion is asynchronous, so this waits for sign-out.
        waitUntil { !session.isLoggedIn }
        assertEquals(main.getString(R.string.click_to_sign_in), me.textUsername.text.toString())
        // The old token is then checked with the server, and the reply code must be "1".
        assertEquals("1", await { users.verifySession(main, token, it) }.value!!.code)
    }

    @Test
    fun twitterSignInShowsTheAccountOnMe() {
        val me = me()
        click(me, R.id.button_user)
        // The sign-in screen is built from the intent that Me started.
        val signIn = Robolectric.buildActivity(SignInActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        signIn.findViewById<View>(R.id.button_twitter).performClick()
        waitUntil { signIn.isFinishing }
        // The account name must show after MainActivity pauses and resumes.
        controller.pause().resume()
        assertTrue(session.isLoggedIn)
        assertEquals("twitter.com", me.textUsername.text.toString())
    }

    @Test
    fun eachAvatarChangeUploadsAndShowsTheNewAvatar() {
        signUp("ida@site.example")
        val me = me()
        // Writes a 40 by 30 PNG to the cache dir, returned below as the picked image.
        val png = File(main.cacheDir, "pick.png").apply { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", this) }
        // Repeated twice, so the second change must also replace both the uploaded avatar and the
        // drawable.
        repeat(2) {
            val before = me.imageAvatar.drawable
            val uploaded = session.avatar
            click(me, R.id.image_avatar)
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
            // Choosing the second option starts a picker for a result. Answering it with the PNG
            // then starts a crop request.
            val pick = shadowOf(main).nextStartedActivityForResult
            shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
            val crop = shadowOf(main).nextStartedActivityForResult.intent
            val out = crop.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            // The crop's output is written by hand to the path the crop intent asked for, before
            // that result is returned.
            png.copyTo(File(out.path!!), true)
            shadowOf(main).receiveResult(crop, Activity.RESULT_OK, Intent().putExtra(MediaStore.EXTRA_OUTPUT, out))
            // First the session avatar must point at the upload path and differ from before, then
            // Me must show a new bitmap.
            waitUntil { session.avatar.contains("/api/headicon/") && session.avatar != uploaded }
            waitUntil { me.imageAvatar.drawable.let { it is BitmapDrawable && it !== before } }
        }
    }

    @Test
    fun favouritesNeedSignInAndListWhatWasFavourited() {
        val me = me()
        click(me, R.id.button_collection)
        // Without a session, the collection button only toasts and opens no FavoriteFragment.
        assertEquals(main.getString(R.string.tip_need_login), ShadowToast.getTextOfLatestToast())
        assertTrue(main.supportFragmentManager.fragments.none { it is FavoriteFragment })
        signUp("joe@site.example")
        // Item 102 is favourited through the API before the list is opened.
        await { get(NewsApiClient::class.java).collectionAction(1, 102, it) }
        click(me, R.id.button_collection)
        assertEquals(listOf("Molière revient à la Comédie-Française"), titles(top<FavoriteFragment>()))
    }

    @Test
    fun failedPagesAreAskedForAgainAndALeftScreenSurvivesItsFailure() {
        val port = TestServer.server.port()
        // Signs up and favourites 21 items, so the list needs a second page after the first 20.
        fun favourite21() { signUp("kit@site.example"); for (id in 1001..1021) await { get(NewsApiClient::class.java).collectionAction(1, id, it) } }
        favourite21()
        val me = me()
        click(me, R.id.button_collection)
        val list = top<FavoriteFragment>().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Scrolls to the top and then to the last row, idling after each, to trigger the next
        // page.
        fun scrollToEnd() = listOf(0, list.adapter!!.itemCount - 1).forEach { list.scrollToPosition(it); shadowOf(Looper.getMainLooper()).idle() }
        waitUntil { list.adapter!!.itemCount == 20 }
        TestServer.stop()
        try {
            // A listening socket holds the freed port, so the notifications request connects while
            // its screen is opened and popped. The accepted connection is then closed with no
            // reply.
            ServerSocket(port, 1, InetAddress.getLoopbackAddress()).use { silent ->
                me.requireView().findViewById<View>(R.id.button_notifications).performClick()
                main.supportFragmentManager.executePendingTransactions()
                main.supportFragmentManager.popBackStackImmediate()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                silent.accept().close() // its request fails once the screen is gone
            }
            // That closed connection still ends in the net_error toast.
            waitUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.net_error) }
            ShadowToast.reset()
            // With the server down, scrolling to the end fails the second favourites page as well.
            scrollToEnd()
            waitUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.net_error) }
        } finally { TestServer.server.start(port) }
        favourite21() // the restarted server starts empty
        scrollToEnd()
        // 21 rows show the failed second page was asked for again.
        waitUntil { list.adapter!!.itemCount == 21 }
    }

    @Test
    fun historyListsOpenedItemsNewestFirstAndSearchFindsByTitle() {
        ContentItemDao().deleteAll() // the history table outlives earlier test classes
        for ((n, t) in listOf("Avignon", "Molière").withIndex()) {
            Navigator.openContent(main, ContentItem().apply { id = 101 + n; type = 2; title = t })
            // A short pause between openings keeps their recorded order apart.
            Thread.sleep(5)
        }
        val me = me()
        click(me, R.id.button_history)
        assertEquals(listOf("Molière", "Avignon"), titles(top<HistoryFragment>()))

        main.buttonSearch.performClick()
        val search = top<SearchFragment>()
        // A lower-case query must still find the title that starts with an upper-case M.
        search.requireView().findViewById<SearchView>(R.id.searchView).setQuery("molière", true)
        assertEquals(listOf("Molière revient à la Comédie-Française"), titles(search))
    }

    @Test
    fun aboutUsEmailOpensTheMailApp() {
        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@mail.example"))
        // Registers a resolver for the mailto intent, so starting it finds a target.
        shadowOf(main.packageManager).addResolveInfoForIntent(mail, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "mail.example"; name = "Compose" } })
        click(me(), R.id.button_setting)
        click(top<SettingFragment>(), R.id.button_about_us)
        click(top<AboutUsFragment>(), R.id.text_email)
        // Only the intent data is compared.
        assertEquals(mail.data, shadowOf(main).nextStartedActivity.data)
    }

    /** The topic operations FirebaseMessaging has queued, read from its own TopicsStore. */
    private fun topicQueue(): String {
        fun field(c: Class<*>, name: String, o: Any?) = c.getDeclaredField(name).apply { isAccessible = true }.get(o)
        // Reads TopicsStore's private static weak reference and its SharedPreferences by
        // reflection. It throws if the store was never created or has been collected.
        val type = Class.forName("com.google.firebase.messaging.TopicsStore")
        val store = (field(type, "topicsStoreWeakReference", null) as WeakReference<*>).get()
        return (field(type, "sharedPreferences", store) as SharedPreferences).getString("topic_operation_queue", "")!!
    }

    @Test
    fun notificationSwitchSubscribesAndUnsubscribes() {
        click(me(), R.id.button_setting)
        val switch = top<SettingFragment>().requireView().findViewById<SwitchCompat>(R.id.switch_notification)
        // Notifications start switched on.
        assertTrue(switch.isChecked)
        for (on in listOf(false, true)) {
            switch.performClick()
            // Each tap flips the allow_notification pref. The default given is the opposite of the
            // expected value, so a missing key fails.
            assertEquals(on, PrefsHelper.getBoolean(main, "allow_notification", !on))
            // Waits until the queued operations end with the S or U marker for this topic.
            waitUntil { topicQueue().endsWith((if (on) "S" else "U") + "!ohla,") }
        }
    }
}
