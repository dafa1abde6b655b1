/*
 * Robolectric tests that drive the sign-in, register and forgot-password screens against a
 * TestServer shared by the whole class, starting providers before each test and stopping the app
 * after it. The private extensions type into EditTexts by id, press the confirm button, read a
 * TextInputLayout's error and create accounts through UserHttpManager. Each test seeds an account
 * where needed, submits bad input and checks the inline error or toast, then submits good input
 * and checks that the activity finishes and what the session or server reports.
 */
package cn.tortaren.www.frence.ui.activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import app.api.TestServer
import app.api.stopApp
import app.api.await
import app.api.startInitProviders
import app.api.waitUntil
import app.auth.model.SignUpResultEntity
import app.model.UserSession
import app.userplatform.http.UserHttpManager
import cn.tortaren.www.frence.R
import com.google.android.material.textfield.TextInputLayout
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Both are getters, so every access asks Koin for what it holds at that moment instead of
     * keeping an instance fetched when the test object was made.
     */
    private val users get() = get(UserHttpManager::class.java)
    private val session get() = get(UserSession::class.java)

    @Before
    fun setUp() = startInitProviders()

    @After
    fun tearDown() = stopApp()

    companion object {
        @BeforeClass @JvmStatic fun startServer() = TestServer.start()
        @AfterClass @JvmStatic fun stopServer() = TestServer.stop()
    }

    /**
     * Each pair is a view id and the text to put in it; fields not named keep their text, which
     * later steps rely on to reuse the email typed earlier.
     */
    private fun Activity.type(vararg fields: Pair<Int, String>) = fields.forEach { (id, text) -> findViewById<EditText>(id).setText(text) }
    private fun Activity.confirm() = findViewById<View>(R.id.button_confirm).performClick()
    /**
     * error is nullable, so a layout showing no error yields the text "null" and the assertEquals
     * fails showing that.
     */
    private fun Activity.error(id: Int) = findViewById<TextInputLayout>(id).error.toString()
    /**
     * Registers the address with password secret1, the one the tests later sign in with.
     */
    private fun Activity.signUp(email: String) = await<SignUpResultEntity> { users.signUp(this, email, "secret1", "", it) }

    @Test
    fun signInRefusesBadInputAndWrongPassword() {
        val activity = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        activity.signUp("dan@site.example")
        // An address with no @ part must be refused on the screen with the email error.
        activity.type(R.id.input_email to "dan", R.id.input_password to "secret1"); activity.confirm()
        assertEquals(activity.getString(R.string.email_invalid), activity.error(R.id.input_layout_email))
        activity.type(R.id.input_email to "dan@site.example", R.id.input_password to ""); activity.confirm()
        assertEquals(activity.getString(R.string.empty_password), activity.error(R.id.input_layout_password))
        activity.type(R.id.input_password to "nope11"); activity.confirm()
        // The refusal only arrives after the request, so the test waits for the toast instead of
        // checking right away.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Wrong password" }
        assertFalse(session.isLoggedIn || activity.isFinishing)
        activity.type(R.id.input_password to "secret1"); activity.confirm()
        waitUntil { activity.isFinishing }
        // The username is expected to be the part of the address before the @.
        assertEquals("dan", session.username)
        assertTrue(session.isLoggedIn)
    }

    @Test
    fun registerChecksPasswordsThenSignsIn() {
        val activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        activity.type(R.id.input_email to "eve@site.example", R.id.input_password to "secret1", R.id.input_password_again to "secret2")
        activity.confirm()
        assertEquals(activity.getString(R.string.password_not_match), activity.error(R.id.input_layout_password_again))
        activity.type(R.id.input_password_again to "secret1"); activity.confirm()
        waitUntil { activity.isFinishing }
        assertEquals("eve" to true, session.username to session.isLoggedIn)
        assertEquals("1", activity.signUp("eve@site.example").value!!.state)
    }

    @Test
    fun resetPasswordWithTheMailedCode() {
        val activity = Robolectric.buildActivity(ForgetPasswordActivity::class.java).setup().get()
        activity.signUp("fay@site.example")
        activity.type(R.id.input_email to "fay@site.example"); activity.confirm()
        val codeView = activity.findViewById<View>(R.id.view_code_input)
        waitUntil { codeView.visibility == View.VISIBLE }
        // The code the server last issued for this address goes into et_code one character per
        // setText, and that alone must reveal the new-password fields checked next.
        TestServer.server.lastPin("fay@site.example").forEach { codeView.findViewById<EditText>(R.id.et_code).setText("$it") }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.input_layout_password).visibility)
        activity.type(R.id.input_password to "fresh12", R.id.input_new_password_again to "fresh12"); activity.confirm()
        waitUntil { activity.isFinishing }
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast())
        // A non-empty session from signing in with the new password shows that the change reached
        // the server, not only the screen.
        assertTrue(await<app.auth.model.SignInResultEntity> { users.signIn(activity, "fay@site.example", "fresh12", it) }.value!!.session.isNotEmpty())
    }
}
