/*
 * Robolectric UI tests of a detail page's favourite, share and image-viewer actions, run against
 * the replacement server. The favourite test checks the sign-in prompt first. It then checks that
 * toggling the heart both switches its drawable and adds or removes the item in the server's
 * collection. The image test calls the page's JavaScript bridge directly and follows the started
 * intent into PhotoViewActivity. There it swipes, saves, and inspects the MediaStore insert that
 * Robolectric records.
 */
package app.detail

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.api.NewsApiClient
import app.api.TestServer
import app.api.stopApp
import app.api.await
import app.api.waitUntil
import app.util.TextUtils2
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.ui.activity.PhotoViewActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import com.google.firebase.FirebaseApp
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DetailActionsTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() = TestServer.start()
        @AfterClass @JvmStatic fun stopServer() = TestServer.stop()
    }

    @Before
    fun setUp() { FirebaseApp.initializeApp(RuntimeEnvironment.getApplication()) }

    @After
    fun tearDown() = stopApp()

    @Test
    fun favouriteNeedsSignInThenTogglesAndShareSendsTheLink() {
        val page = detailPage(101, "Avignon")
        val heart = page.view!!.findViewById<ImageView>(R.id.button_favorite)
        // While signed out, the tap is refused with tip_need_login, and the assertion follows at
        // once without a wait.
        heart.performClick()
        assertEquals(page.getString(R.string.tip_need_login), ShadowToast.getTextOfLatestToast())

        signIn("saver@site.example")
        val client = KoinJavaComponent.get(NewsApiClient::class.java)
        heart.performClick()
        // Success is judged by the heart's drawable resource, which changes only once the server
        // has replied, hence the wait.
        waitUntil { shadowOf(heart.drawable).createdFromResId == R.mipmap.heart_fill }
        // A nonzero favoriteId on the presenter marks the item as saved.
        assertTrue(page.presenter!!.favoriteId != 0)
        assertEquals(listOf(101), await { client.getCollectionData(null, 1, it) }.value!!.list!!.map { it.id })
        heart.performClick()
        waitUntil { shadowOf(heart.drawable).createdFromResId == R.mipmap.heart }
        assertTrue(await { client.getCollectionData(null, 1, it) }.value!!.list!!.isEmpty())

        page.view!!.findViewById<ImageView>(R.id.button_share).performClick()
        val share = shadowOf(page.requireActivity()).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared text is a line with the prefix and the title, followed by the share link on
        // the next line.
        assertEquals("Chine France - Avignon\nhttps://app.example/share/shareInfo?id=101", share.getStringExtra(Intent.EXTRA_TEXT))
        // buildShareText's arguments reach the query in a different order: the third becomes type
        // and the fourth becomes programtype.
        val link = Uri.parse(TextUtils2.buildShareText("Avignon", "101", "2", "1").substringAfter("\n"))
        assertEquals(listOf("101", "1", "2"), listOf("id", "programtype", "type").map { link.getQueryParameter(it) })
    }

    @Test
    fun tappingAnArticleImageOpensTheViewerAtItThenSwipes() {
        val page = detailPage(101, "Avignon")
        // Waits until the page's web content mentions the image, so the article is loaded before
        // its bridge is used.
        waitUntil { webText(page.view!!).contains("a101c.png") }
        val web = page.view!!.findViewById<FrameLayout>(R.id.webViewContainer).getChildAt(0) as WebView
        (shadowOf(web).getJavascriptInterface("ImageClick") as ContentDetailView.ImageClickBridge)
            .openImage(TestServer.server.contentBaseUrl() + "media/a101c.png")
        val intent = shadowOf(page.requireActivity()).nextStartedActivity
        val viewer = Robolectric.buildActivity(PhotoViewActivity::class.java, intent).setup().get()
        val root = viewer.window.decorView
        // text_all_size carries its own slash, so the two labels read 2 and /2.
        assertEquals("2" to "/2", text(root, R.id.text_current_position) to text(root, R.id.text_all_size))
        // Setting currentItem acts as a swipe, and the position label follows it to 1.
        root.findViewById<ViewPager>(R.id.viewPager).currentItem = 0
        assertEquals("1", text(root, R.id.text_current_position))
        root.findViewById<View>(R.id.button_save).performClick()
        waitUntil { root.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text == page.getString(R.string.success) }
        // The save is checked through Robolectric's record of content-resolver inserts, not on
        // disk, and exactly one insert must exist.
        val saved = shadowOf(viewer.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI to "DCIM/Ejani", saved.uri to saved.contentValues.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        assertTrue(saved.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith(".png"))
    }
}
