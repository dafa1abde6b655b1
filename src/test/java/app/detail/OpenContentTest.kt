/*
 * Drives content navigation under Robolectric against a local test server. It checks which page
 * each kind of item opens and what that page then loads. item builds a ContentItem, and webText
 * and text read back the HTML given to a page's WebView and the text of a TextView. open routes an
 * item through Navigator.openContent, drains the main looper and returns the newest fragment. The
 * server runs once for the whole class, Firebase is initialised before each test, and stopApp runs
 * after each one.
 */
package app.detail

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Looper
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.TestServer
import app.api.stopApp
import app.api.waitUntil
import app.dao.ContentItemDao
import app.fragment.ColumnFragment
import app.fragment.LaneDetailFragment
import app.util.Navigator
import cn.tortaren.www.frence.MainActivity
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.model.ContentItem
import cn.tortaren.www.frence.ui.activity.DetailActivity
import cn.tortaren.www.frence.ui.activity.WebActivity
import cn.tortaren.www.frence.ui.fragment.DetailFragment
import cn.tortaren.www.frence.ui.fragment.LivingFragment
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import com.google.firebase.FirebaseApp
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/**
 * Builds a ContentItem with only id, type, title and date set. The title defaults to "t" plus the
 * id, so item(601, 4) is titled t601, which is later expected as that page's back-stack name.
 */
fun item(id: Int, type: Int, title: String = "t$id", date: String = "") =
    ContentItem().apply { this.id = id; this.type = type; this.title = title; this.date = date }

/** The HTML the page's WebView (inside webViewContainer) was given. */
fun webText(root: View): String =
    (root.findViewById<FrameLayout>(R.id.webViewContainer).getChildAt(0) as? WebView)
        ?.let { shadowOf(it).lastLoadDataWithBaseURL?.data } ?: ""

/**
 * Throws a null pointer if root holds no view with this id.
 */
fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

/**
 * Builds real MainActivity and DetailActivity instances, so side effects such as history rows and
 * started intents are read directly.
 */
@RunWith(RobolectricTestRunner::class)
class OpenContentTest {
    // The server starts before the first test and stops after the last, so every test in the class
    // shares it.
    companion object {
        @BeforeClass @JvmStatic fun startServer() = TestServer.start()
        @AfterClass @JvmStatic fun stopServer() = TestServer.stop()
    }

    // Runs before any activity is built in the test.
    @Before
    fun setUp() { FirebaseApp.initializeApp(RuntimeEnvironment.getApplication()) }

    @After
    fun tearDown() = stopApp()

    // Idling the looper lets the fragment transaction commit before the fragment is returned. The
    // DAO check means every open must record the item in history, even one that pushes no page.
    // The returned fragment is simply the last one in the manager, so it is the new page only when
    // the open added one.
    private fun open(main: MainActivity, item: ContentItem): Fragment {
        Navigator.openContent(main, item)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ContentItemDao().queryAll().any { it.id == item.id })
        return main.supportFragmentManager.fragments.last()
    }

    // Name of the topmost back-stack entry. It throws on an empty back stack, so call it only
    // after an open that pushed a page.
    private fun page(main: MainActivity) =
        main.supportFragmentManager.run { getBackStackEntryAt(backStackEntryCount - 1).name }

    // Opens one item of each type in turn on the same MainActivity, so each page stacks on the one
    // before it.
    @Test
    fun eachTypeOpensItsPageFromTheMainScreen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // Type 2 is expected to land on the page named detail. Its time line joins a fixed label
        // with the item's date.
        val article = open(main, item(101, 2, date = "2025-07-05 10:00:00")).view!!
        assertEquals("detail", page(main))
        // Page content comes from the server asynchronously, so assertions on it wait rather than
        // read at once.
        waitUntil { webText(article).contains("Cour d'honneur") }
        assertEquals("Rédaction 2025-07-05 10:00:00", text(article, R.id.textTime))

        // Type 4 opens a LaneDetailFragment named after the item title. Both its list and its
        // intro HTML come from the server.
        val topic = open(main, item(601, 4)) as LaneDetailFragment
        assertEquals("t601", page(main))
        waitUntil { topic.view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 3 }
        assertTrue(webText(topic.view!!).contains("sélection de la saison"))

        // Type 6 opens a ColumnFragment. Its program adapter is held once so the same adapter can
        // be compared after the refresh.
        val column = open(main, item(501, 6)) as ColumnFragment
        val programs = column.view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter!!
        waitUntil { programs.itemCount == 3 }
        // pull to refresh reloads page 1: the intro is replaced, not stacked, and the old one destroyed
        val old = column.view!!.findViewById<FrameLayout>(R.id.webViewContainer).getChildAt(0) as WebView
        val refresh = column.view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        // The spinner is set by hand because onRefresh is invoked directly, and the wait ends only
        // when the fragment clears it after reloading.
        refresh.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { !refresh.isRefreshing }
        val intro = column.view!!.findViewById<FrameLayout>(R.id.webViewContainer)
        // A single child shows the new intro WebView took the old one's place instead of being
        // added beside it.
        assertEquals(1, intro.childCount)
        assertTrue(shadowOf(old).wasDestroyCalled())
        assertTrue(webText(column.view!!).contains("actualité des scènes"))
        // Still 3 after the reload, so page 1 replaces the list rather than appending to it.
        assertEquals(3, programs.itemCount)

        // Depth saved so the refused broadcast can be shown to push no page.
        val depth = main.supportFragmentManager.backStackEntryCount
        // With a start time in the future, the type 7 item only shows a toast. Because open still
        // asserts the history row, the item is recorded even though the page is refused. The same
        // item with a past start time then opens LivingFragment.
        open(main, item(204, 7).apply { startTime = "2999-01-01 20:00:00" })
        assertEquals(main.getString(R.string.broadcast_not_started), ShadowToast.getTextOfLatestToast())
        assertEquals(depth, main.supportFragmentManager.backStackEntryCount)
        val live = open(main, item(204, 7).apply { startTime = "2025-07-01 20:00:00" }) as LivingFragment
        assertEquals("living", page(main))
        waitUntil { webText(live.view!!).contains("soirée de gala") }
        // Viewer count is the d_watching string formatted with 1.
        waitUntil { text(live.view!!, R.id.textViewNum) == main.getString(R.string.d_watching, 1) }

        // Type 5 with a url starts WebActivity instead of pushing a fragment, so openContent is
        // called directly and the url is read from the extra named url.
        Navigator.openContent(main, item(104, 5).apply { url = "http://news.example/" })
        val web = shadowOf(main).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals("http://news.example/", web.getStringExtra("url"))
    }

    /** Enters and leaves web video fullscreen, then meets a certificate error and taps the warning's button. */
    private fun fullscreenAndCertificateError(activity: Activity, root: View) {
        // Takes the page's WebView as the first child of webViewContainer.
        val web = root.findViewById<FrameLayout>(R.id.webViewContainer).getChildAt(0) as WebView
        // Shows and then hides a custom view through the page's WebChromeClient. Afterwards the
        // window must fit system windows again.
        shadowOf(web).webChromeClient!!.run { onShowCustomView(View(activity), null); onHideCustomView() }
        assertTrue(activity.window.decorFitsSystemWindows())
        val answers = mutableListOf<String>()
        // Records each proceed or cancel call, so the page's decision can be asserted without a
        // real connection.
        val handler = object : SslErrorHandler() {
            override fun proceed() { answers += "proceed" }
            override fun cancel() { answers += "cancel" }
        }
        // The error carries no certificate, only the untrusted kind and a URL.
        shadowOf(web).webViewClient!!.onReceivedSslError(web, handler, SslError(SslError.SSL_UNTRUSTED, null as SslCertificate?, "https://news.example/"))
        // Even the positive button of the warning must lead to exactly one cancel and no proceed,
        // so the load stops.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("cancel"), answers)
    }

    // Runs the same check on a live page hosted by MainActivity and on a DetailActivity, because
    // both host a page WebView.
    @Test
    fun webVideoFullscreenEndsFittedAndCertificateErrorsStopTheLoad() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val live = open(main, item(204, 7).apply { startTime = "2025-07-01 20:00:00" })
        fullscreenAndCertificateError(main, live.view!!)
        // DetailActivity reads the item from the extra named item. The decor view is the search
        // root because its page sits in the activity window.
        val detail = Robolectric.buildActivity(DetailActivity::class.java,
            Intent(main, DetailActivity::class.java).putExtra("item", item(102, 2))).setup().get()
        fullscreenAndCertificateError(detail, detail.window.decorView)
    }

    @Test
    fun otherHostsOpenDetailActivityWithFavouriteAndShare() {
        // with no activity at all nothing opens, and nothing throws
        Navigator.openContent(null, item(104, 5).apply { url = "http://news.example/" })
        Navigator.openContent(null, item(103, 2))
        Navigator.openWebUrl(null, "http://news.example/")

        // With a plain Activity as host, openContent starts DetailActivity instead of pushing a
        // fragment.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Navigator.openContent(host, item(102, 2, "Molière", "2025-07-04 09:30:00"))
        val started = shadowOf(host).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, started.component!!.className)
        // The item is recorded in history on this path too.
        assertTrue(ContentItemDao().queryAll().any { it.id == 102 })

        // The started intent is reused, so DetailActivity gets exactly the extras openContent put
        // there.
        val detail = Robolectric.buildActivity(DetailActivity::class.java, started).setup().get()
        val root = detail.window.decorView
        waitUntil { webText(root).contains("Misanthrope") }
        assertEquals("Rédaction 2025-07-04 09:30:00", text(root, R.id.textTime))

        signIn("detail@site.example")
        // The wait ends once the favourite button shows the favorited mipmap.
        root.findViewById<View>(R.id.buttonFavorite).performClick()
        waitUntil { shadowOf(root.findViewById<ImageView>(R.id.buttonFavorite).drawable).createdFromResId == R.mipmap.favorited }
        // Share starts ACTION_SEND whose text joins a prefix, the title and a share link built
        // from the item id.
        root.findViewById<View>(R.id.buttonShare).performClick()
        val share = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("Chine France - Molière\nhttps://app.example/share/shareInfo?id=102", share.getStringExtra(Intent.EXTRA_TEXT))
    }
}
