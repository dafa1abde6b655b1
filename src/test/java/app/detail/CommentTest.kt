/*
 * Robolectric UI tests of posting and liking comments from an article's detail page, run against
 * the replacement server. The shared helpers sign an account in through the UserSession that Koin
 * provides, open a detail page inside MainActivity through Navigator, and lay a RecyclerView out
 * so that its rows exist. Replies arrive asynchronously, so each test waits on toasts or adapter
 * counts with waitUntil. FirebaseApp is initialised before each test and stopApp runs after it.
 */
package app.detail

import adapter.CommentAdapter
import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.api.NewsApiClient
import app.api.TestServer
import app.api.stopApp
import app.api.await
import app.api.waitUntil
import app.auth.model.SignUpResultEntity
import app.dao.DingRecordDao
import app.model.UserSession
import app.util.Navigator
import app.userplatform.http.UserHttpManager
import cn.tortaren.www.frence.AppController
import cn.tortaren.www.frence.MainActivity
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.ui.fragment.CommentFragment
import cn.tortaren.www.frence.ui.fragment.DetailFragment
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Registers an account on the test server and signs the app's session in with it. */
fun signIn(email: String) {
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    // This logs in the UserSession that Koin provides, so any component fetching it from Koin sees
    // the new account.
    val r = await<SignUpResultEntity> { UserHttpManager(AppController.instance, "frenchApp").signUp(activity, email, "secret1", "", it) }
    KoinJavaComponent.get(UserSession::class.java).login(null, r.value!!.session, email, "")
}

fun detailPage(id: Int, title: String): DetailFragment {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    Navigator.openContent(main, item(id, 2, title))
    // Opening is asynchronous, so the helper waits until the top fragment is a DetailFragment
    // before returning it.
    waitUntil { main.supportFragmentManager.fragments.last() is DetailFragment }
    return main.supportFragmentManager.fragments.last() as DetailFragment
}

/** Lays the list out so its rows exist. */
fun rows(list: RecyclerView): RecyclerView {
    list.measure(1080, 1920)
    list.layout(0, 0, 1080, 1920)
    return list
}

@RunWith(RobolectricTestRunner::class)
class CommentTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() = TestServer.start()
        @AfterClass @JvmStatic fun stopServer() = TestServer.stop()
    }

    @Before
    fun setUp() { FirebaseApp.initializeApp(RuntimeEnvironment.getApplication()) }

    @After
    fun tearDown() = stopApp()

    private fun post(page: DetailFragment, content: String) {
        // post follows the user's path: it opens the dialog from the page, fills the input and
        // presses send. It does not wait for the reply.
        page.view!!.findViewById<View>(R.id.button_post_comment).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.input_comment).setText(content)
        dialog.findViewById<View>(R.id.button_send).performClick()
    }

    private fun openComments(page: DetailFragment): RecyclerView {
        page.view!!.findViewById<View>(R.id.button_comment).performClick()
        val main = page.requireActivity() as MainActivity
        waitUntil { main.supportFragmentManager.fragments.last() is CommentFragment }
        return (main.supportFragmentManager.fragments.last() as CommentFragment).recyclerView
    }

    @Test
    fun signedInCommentIsListedEmptyAndSignedOutAreRefused() {
        val page = detailPage(102, "Molière")
        post(page, "Bravo")
        // While signed out, the server refuses the comment and its message appears as a toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == "require login" }
        signIn("writer@site.example")
        // An empty comment is rejected at once with the empty_field text. The assertion follows
        // without a wait, so this check happens before any reply could arrive.
        post(page, "")
        assertEquals(page.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast())
        post(page, "Superbe mise en scène")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Comment posted" }

        val list = openComments(page)
        // One posted comment gives two items, so the comment sits at position 1, after the row at
        // position 0.
        waitUntil { list.adapter!!.itemCount == 2 }
        val row = rows(list).findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Superbe mise en scène", text(row, R.id.text_content))
        assertEquals("writer", text(row, R.id.text_username))
    }

    @Test
    fun likingACommentTwiceCountsOnce() {
        signIn("fan@site.example")
        val client = KoinJavaComponent.get(NewsApiClient::class.java)
        await { client.postComment(103, "t", "Merci", it) }
        val list = openComments(detailPage(103, "Entretien"))
        waitUntil { list.adapter!!.itemCount == 2 }
        // The same row is liked twice: the first reply is Liked and the second Already liked, and
        // the shown count stays 1.
        for (reply in listOf("Liked", "Already liked")) {
            rows(list).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.button_like).performClick()
            waitUntil { ShadowToast.getTextOfLatestToast() == reply }
        }
        assertEquals("1", text(rows(list).findViewHolderForAdapterPosition(1)!!.itemView, R.id.text_like_num))
        val comment = await { client.getComment(103, it) }.value!!.list!!.single()
        assertEquals(1, comment.dingNum)
        // The like is also stored locally, so markRecorded reports the fetched comment as liked.
        assertTrue(DingRecordDao().markRecorded(listOf(comment)).single().liked)
    }

    @Test
    fun aLikeAnsweredAfterTheListWasReplacedRecordsItsOwnComment() {
        signIn("late@site.example")
        val client = KoinJavaComponent.get(NewsApiClient::class.java)
        await { client.postComment(101, "t", "Encore", it) }
        val list = openComments(detailPage(101, "Avignon"))
        waitUntil { list.adapter!!.itemCount == 2 }
        // The list is replaced while the like is still in flight. The later reply must still be
        // recorded against the comment that was tapped, whatever now sits at that position.
        rows(list).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.button_like).performClick()
        (list.adapter as CommentAdapter).replaceComments(emptyList())
        waitUntil { ShadowToast.getTextOfLatestToast() == "Liked" }
        val comment = await { client.getComment(101, it) }.value!!.list!!.single()
        assertTrue(DingRecordDao().markRecorded(listOf(comment)).single().liked)
    }
}
