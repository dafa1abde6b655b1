/*
 * Robolectric tests that drive NewsApiClient against the replacement server, which TestServer
 * starts once per class. They cover category paging, lanes, detail, comments, likes, favourites,
 * search, live channels, notifications and start-up data. Every call goes through await, which
 * blocks until the callback fires and returns a Reply whose value or error is asserted. setUp
 * gives each test a fresh client bound to a fresh, signed-out UserSession. tearDown uses stopApp,
 * so requests a test started cannot spill into the next one.
 */
package app.api

import android.app.Activity
import app.auth.model.SignUpResultEntity
import app.model.UserSession
import app.userplatform.http.UserHttpManager
import cn.tortaren.www.frence.AppController
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class NewsApiClientTest {
    private lateinit var session: UserSession
    private lateinit var client: NewsApiClient

    @Before
    fun setUp() {
        session = UserSession()
        // Without a logged-in session, calls that need an account answer with an error; signUp is
        // what logs this session in.
        client = NewsApiClient().apply { setUserSession(session) }
    }

    @After
    fun tearDown() = stopApp()

    companion object {
        // TestServer.start sets the base-URL system properties before any test creates a client.
        @BeforeClass @JvmStatic fun startServer() = TestServer.start()
        @AfterClass @JvmStatic fun stopServer() = TestServer.stop()
    }

    private fun signUp(email: String) {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Sign-up needs an activity, so a bare one is built and set up. The session in the reply
        // is then stored in this test's session through login.
        val r = await<SignUpResultEntity> { UserHttpManager(AppController.instance, "frenchApp").signUp(activity, email, "secret1", "", it) }
        session.login(null, r.value!!.session, email, "")
    }

    @Test
    fun categoriesAndNewsPaging() {
        // The first navigate call yields ids 1 to 5. The second, with 2 and 4, yields 41 and 42,
        // and 42 is the category whose news is paged next.
        val main = await { client.getNavigate(1, 0, it) }.value!!.data
        assertEquals(listOf(1, 2, 3, 4, 5), main.map { it.id })
        assertEquals(listOf(41, 42), await { client.getNavigate(2, 4, it) }.value!!.data.map { it.id })
        val first = await { client.getNews(42, 1, it) }.value!!.data
        assertEquals(listOf(101, 102), first.top.map { it.id })
        assertEquals(1, first.top[0].redTitle)
        // Page 1 holds 20 items and page 2 the remaining five, 1021 to 1025. Top items come only
        // with page 1.
        assertEquals(20, first.data.size)
        val second = await { client.getNews(42, 2, it) }.value!!.data
        assertEquals((1021..1025).toList(), second.data.map { it.id })
        assertTrue(second.top.isEmpty())
    }

    @Test
    fun lanesDetailTopicAndColumn() {
        val lanes = await { client.getNavigateContent(41, it) }.value!!.data
        assertEquals(listOf(411, 412, 413, 414), lanes.map { it.id })
        assertEquals(1, lanes[0].ad)
        assertEquals(listOf(101, 102, 103), lanes[1].data.map { it.id })
        // The detail content is HTML, and the check looks for an audio tag inside it.
        val detail = await { client.getDetail(103, it) }.value!!.data!!
        assertEquals("Léa Bernard", detail.author)
        assertTrue(detail.category.isNotEmpty() && detail.content.contains("<audio"))
        val topic = await { client.getLaneDetail(601, 0, 1, it) }.value!!.data!!
        assertEquals(listOf(101, 102, 103), topic.data.map { it.id })
        assertEquals(3, await { client.getColumnProgram(501, 1, it) }.value!!.column!!.data.size)
    }

    @Test
    fun commentsLikesAndFavourites() {
        // Posting before sign-up must fail with the server's message rather than return a success
        // code.
        assertEquals("require login", await { client.postComment(101, "t", "x", it) }.error!!.message)
        signUp("reader@site.example")
        assertEquals(1, await { client.postComment(101, "t", "Bravo", it) }.value!!.code)
        val comment = await { client.getComment(101, it) }.value!!.list!!.single()
        assertEquals("Bravo" to "reader", comment.content to comment.nickName)
        // Liking the same comment twice returns code 1 the first time and 0 the second, and
        // dingNum stays at 1.
        assertEquals(1, await { client.likeComment(101, comment.commentId, it) }.value!!.code)
        assertEquals(0, await { client.likeComment(101, comment.commentId, it) }.value!!.code)
        assertEquals(1, await { client.getComment(101, it) }.value!!.list!![0].dingNum)

        // collectionAction with 1 saves item 102 and returns a favourite id. With 0 it removes by
        // that favourite id, not by the item id, and while the item is saved its detail reports
        // the same favoriteId.
        val favId = await { client.collectionAction(1, 102, it) }.value!!.data.id
        assertEquals(listOf(102), await { client.getCollectionData(null, 1, it) }.value!!.list!!.map { it.id })
        assertEquals(favId, await { client.getDetail(102, it) }.value!!.data!!.favoriteId)
        assertEquals(1, await { client.collectionAction(0, favId, it) }.value!!.code)
        assertTrue(await { client.getCollectionData(null, 1, it) }.value!!.list!!.isEmpty())

        // The like's own reply is not checked; only the count read back afterwards is.
        await { client.likeNews(204, 1, 0, it) }
        assertEquals(1, await { client.getLikeNewsNumber(204, 1, it) }.value!!.data!!.count)
    }

    @Test
    fun searchLiveNotificationsAndStart() {
        assertEquals(listOf(102), await { client.search("molière", it) }.value!!.data.map { it.id })
        assertEquals(701, await { client.getLiveChannel(1, it) }.value!!.data.single().id)
        assertEquals(702, await { client.getLiveChannel(0, it) }.value!!.data.single().id)
        assertEquals(listOf(301, 101, 601), await { client.getNotificationData(1, it) }.value!!.items!!.map { it.id })
        assertTrue(await { client.getSplashData(1080, 1920, it) }.value!!.splash!!.pic.endsWith("/media/splash.png"))
        assertEquals("default", await { client.getTheme(it) }.value!!.theme!!.theme)
        // getServiceTime takes no callback, so date is cleared first and then polled until the
        // client fills it. The expected value is today's date as yyyyMMdd in the default time
        // zone.
        client.date = ""
        client.getServiceTime()
        waitUntil { client.date.isNotEmpty() }
        assertEquals(SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(Date()), client.date)
    }
}
