/*
 * Drives UserHttpManager's account calls end to end against a TestServer that is started once for
 * the whole class. Each call goes through await, which passes the callback and blocks until a
 * value or an error arrives. In every check here a code or state of "0" means success and "1"
 * means refusal, and refusals come back as values, not errors. Pins are read back from the server
 * with lastPin instead of arriving by mail or SMS. Because the server outlives each test, every
 * test registers a different address.
 */
package app.userplatform.http

import android.app.Activity
import app.api.TestServer
import app.api.stopApp
import app.api.await
import app.auth.model.UserInfo
import cn.tortaren.www.frence.R
import com.mitano.userplatform.constant.PasswordEmailLanguage
import com.mitano.userplatform.constant.PinType
import com.mitano.userplatform.constant.PinWay
import com.mitano.userplatform.constant.SocialNetworkType
import java.io.File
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

@RunWith(RobolectricTestRunner::class)
class UserHttpManagerTest {
    private lateinit var activity: Activity
    private lateinit var users: UserHttpManager

    @Before
    fun setUp() {
        // A fully set-up activity is needed because every call takes it as context, and error
        // messages come from its string resources.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        users = UserHttpManager(activity, "frenchApp")
    }

    @After
    fun tearDown() = stopApp()

    companion object {
        @BeforeClass @JvmStatic fun startServer() = TestServer.start()
        @AfterClass @JvmStatic fun stopServer() = TestServer.stop()
    }

    /**
     * Registers by email with an empty pin and asserts state "0", then returns the new session so
     * callers can use session-bound calls.
     */
    private fun register(email: String): String =
        await { users.signUp(activity, email, "secret1", "", it) }.value!!.apply { assertEquals("0", state) }.session

    @Test
    fun registerSignInAndSession() {
        val session = register("ana@site.example")
        // Registering the same address a second time is refused with state "1".
        assertEquals("1", await { users.signUp(activity, "ana@site.example", "secret1", "", it) }.value!!.state)
        assertTrue(await { users.signIn(activity, "ana@site.example", "secret1", it) }.value!!.session.isNotEmpty())
        val wrong = await { users.signIn(activity, "ana@site.example", "nope1", it) }.value!!
        // A wrong password is an ordinary reply with state "1" and an empty session.
        assertEquals("1" to "", wrong.state to wrong.session)
        // An empty password comes back on the error side, and its message is the app's prompt
        // text.
        assertEquals(activity.getString(R.string.prompt_empty_password), await { users.signIn(activity, "ana@site.example", "", it) }.error!!.message)
        // A live session verifies with "0", and an unknown one gives "1".
        assertEquals("0", await { users.verifySession(activity, session, it) }.value!!.code)
        assertEquals("1", await { users.verifySession(activity, "unknown", it) }.value!!.code)
        val info = await { users.getUserInfo(activity, session, it) }.value!!.userInfo!!
        assertEquals("ana@site.example" to "ana", info.email to info.nickname)
    }

    @Test
    fun socialSignInKeepsTheAccount() {
        // The social id identifies the account, not the name. The second sign-in with fb-7 gets a
        // new session but keeps the nickname from the first one.
        val first = await { users.signInViaSocialNetwork(activity, SocialNetworkType.Facebook, "fb-7", "Zoé", "http://x/z.png", it) }.value!!
        assertEquals("Zoé", first.nickname)
        val again = await { users.signInViaSocialNetwork(activity, SocialNetworkType.Facebook, "fb-7", "Other", "http://x/o.png", it) }.value!!
        assertTrue(again.session.isNotEmpty() && again.session != first.session)
        assertEquals("Zoé", again.nickname)
    }

    @Test
    fun pinChangesPassword() {
        register("bob@site.example")
        // An empty phone with PinWay.Email sends the pin by mail. The server keeps the last pin
        // per address so the test can read it.
        val sent = await { users.sendPinSms(activity, "", "bob@site.example", PinWay.Email, PinType.RetrievePassword, PasswordEmailLanguage.English, it) }
        assertEquals("0", sent.value!!.code)
        val pin = TestServer.server.lastPin("bob@site.example")
        // Prefixing x makes the code wrong, so it is refused with "1" and the password is
        // unchanged until the real pin succeeds.
        assertEquals("1", await { users.modifyPasswordViaEmailVerifyCode(activity, "bob@site.example", "x$pin", "fresh12", it) }.value!!.code)
        assertEquals("0", await { users.modifyPasswordViaEmailVerifyCode(activity, "bob@site.example", pin, "fresh12", it) }.value!!.code)
        assertTrue(await { users.signIn(activity, "bob@site.example", "fresh12", it) }.value!!.session.isNotEmpty())
    }

    @Test
    fun phoneNicknamePasswordBindingAndLogoutCalls() {
        val phone = "13800000001"
        // Each sign-up, sign-in and retrieval needs its own fresh pin, so this requests one of the
        // given type by SMS and returns the last pin issued to the number.
        fun pin(type: PinType): String {
            await { users.sendPinSms(activity, phone, "", PinWay.Sms, type, PasswordEmailLanguage.English, it) }
            return TestServer.server.lastPin(phone)
        }
        fun signsIn(password: String) = await { users.signIn(activity, phone, password, it) }.value!!.session.isNotEmpty()
        val session = await { users.signUp(activity, phone, "secret1", pin(PinType.SignUp), it) }.value!!.session
        // A wrong SMS code is an ordinary reply carrying a message, not an error.
        assertEquals("Wrong verification code", await { users.smsSignIn(activity, phone, "0", it) }.value!!.message)
        assertTrue(await { users.smsSignIn(activity, phone, pin(PinType.SignIn), it) }.value!!.session.isNotEmpty())

        assertEquals("0", await { users.modifyNickname(activity, session, "Zoé", it) }.value!!.code)
        assertEquals("Zoé", await { users.getUserInfo(activity, session, it) }.value!!.userInfo!!.nickname)
        // The old password is checked. The wrong one gives "1", and only the matching one changes
        // it, as the sign-in checks below confirm.
        assertEquals("1", await { users.modifyPassword(activity, session, "wrong1", "next12", it) }.value!!.code)
        assertEquals("0", await { users.modifyPassword(activity, session, "secret1", "next12", it) }.value!!.code)
        assertTrue(!signsIn("secret1") && signsIn("next12"))
        assertEquals("0", await { users.retrievePasswordViaMobilePhone(activity, phone, "third1", pin(PinType.RetrievePassword), it) }.value!!.code)
        assertTrue(signsIn("third1"))
        register("kim@site.example")
        // Email retrieval sends a four-character pin to a registered address and refuses an
        // unknown one with "1".
        assertEquals("0", await { users.retrievePasswordViaEmail(activity, PasswordEmailLanguage.English, "kim@site.example", it) }.value!!.code)
        assertEquals(4, TestServer.server.lastPin("kim@site.example").length)
        assertEquals("1", await { users.retrievePasswordViaEmail(activity, PasswordEmailLanguage.English, "nobody@site.example", it) }.value!!.code)

        // A separate social account with its own session exists before binding, so the bind must
        // merge two real accounts.
        val qq = await { users.signInViaSocialNetwork(activity, SocialNetworkType.QQ, "qq-1", "Q", "http://x/q.png", it) }.value!!.session
        val bound = await { users.bindThirdAccount(activity, session, "", "", SocialNetworkType.QQ, "qq-1", it) }.value!!
        // Nonzero ids show the bind reported both a master and a merged user.
        assertTrue(bound.masterUserId != 0 && bound.mergedUserId != 0)
        assertEquals(listOf("QQ"), await { users.checkThirdBind(activity, session, it) }.value!!.list)
        // After the merge, both the social account's old session and a later social sign-in show
        // the master account's nickname.
        assertEquals("Zoé", await { users.getUserInfo(activity, qq, it) }.value!!.userInfo!!.nickname)
        assertEquals("Zoé", await { users.signInViaSocialNetwork(activity, SocialNetworkType.QQ, "qq-1", "Q", "http://x/q.png", it) }.value!!.nickname)
        // Unbinding succeeds and leaves the bind list empty again.
        assertEquals("0", await { users.unbindThird(activity, session, "", SocialNetworkType.QQ, it) }.value!!.state)
        assertEquals(emptyList<String>(), await { users.checkThirdBind(activity, session, it) }.value!!.list)

        assertEquals("0", await { users.logout(activity, session, it) }.value!!.state)
        // Logging out invalidates the session on the server.
        assertEquals("1", await { users.verifySession(activity, session, it) }.value!!.code)
    }

    @Test
    fun avatarUploadAndDeleteAccount() {
        val session = register("cleo@site.example")
        // Three bytes are enough here, since only a file to send is needed.
        val file = File(activity.cacheDir, "head.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // An empty UserInfo goes in, and the returned info carries the new icon address served
        // under /api/headicon/.
        val uploaded = await { users.uploadHeadIcon(activity, session, UserInfo(), file, it) }.value!!
        assertEquals("0", uploaded.code)
        assertTrue(uploaded.userInfo!!.headiconUrl.contains("/api/headicon/"))
        // Deleting the account both ends its session and stops its password from signing in.
        assertEquals("0", await { users.deleteAccount(activity, session, it) }.value!!.state)
        assertEquals("1", await { users.verifySession(activity, session, it) }.value!!.code)
        assertEquals("1", await { users.signIn(activity, "cleo@site.example", "secret1", it) }.value!!.state)
    }
}
