/*
 * Runs an email sign-up form inside a host activity. After bindViews wires the toolbar, inputs and
 * confirm button, a confirm click goes through submitForm, which validates the input locally and
 * then calls signUp on UserHttpManager. A sign-up whose state is "0" hands its session to
 * loadUserInfo, which fetches the profile, records the login in UserSession and closes the screen
 * with a back press. Network errors and a null profile result are reported with a Snackbar
 * anchored to the root layout.
 */
package app.detail2

import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import app.api.NewsApiClient
import app.auth.model.SignUpResultEntity
import app.auth.model.UserInfoResultEntity
import app.callback.ResultCallback
import app.model.UserSession
import app.userplatform.http.UserHttpManager
import app.util3.ResultHandler
import cn.tortaren.www.frence.R
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * The activity may be null; then bindViews binds nothing and neither network call is made.
 */
class RegisterScreen(activity: AppCompatActivity?, userSession: UserSession, userModule: UserHttpManager, networkManager: NewsApiClient) : View.OnClickListener {

    private lateinit var inputLayoutEmail: TextInputLayout
    private lateinit var inputEmail: TextInputEditText
    private lateinit var inputLayoutPassword: TextInputLayout
    private lateinit var inputPassword: TextInputEditText
    private lateinit var inputLayoutPasswordAgain: TextInputLayout
    private lateinit var inputPasswordAgain: TextInputEditText
    private lateinit var buttonConfirm: AppCompatButton
    private lateinit var wholeView: ConstraintLayout

    private var textTitle: TextView? = null
    private val activity: AppCompatActivity?
    private val userSession: UserSession
    private val userModule: UserHttpManager
    private val networkManager: NewsApiClient

    /**
     * Takes the session from a successful sign-up and fetches the profile; on success it logs the
     * user in through UserSession, then leaves the screen with a back press.
     */
    private fun loadUserInfo(session: String) {
        val activity = this.activity
        if (activity != null) {
            userModule.getUserInfo(activity, session, object : ResultCallback<UserInfoResultEntity> {
                override fun onSuccess(result: UserInfoResultEntity?) {
                    if (result != null) {
                        val userInfo = result.userInfo
                        // A non-null result with no user info neither logs in nor shows an error,
                        // and the screen stays open.
                        if (userInfo != null) {
                            userSession.login(activity, session, userInfo.nickname, userInfo.headiconUrl)
                            onEmailReceived(userInfo.email)
                            activity.onBackPressed()
                        }
                    } else {
                        Snackbar.make(wholeView, R.string.net_error, Snackbar.LENGTH_SHORT).show()
                    }
                }

                // Falls back to the generic network message when the error or its message is null.
                override fun onError(error: Throwable?) {
                    Snackbar.make(wholeView, error?.message ?: wholeView.context.getString(R.string.net_error), Snackbar.LENGTH_SHORT).show()
                }
            })
        }
    }

    fun onEmailReceived(email: String) {}
    init {
        this.activity = activity
        this.userSession = userSession
        this.userModule = userModule
        this.networkManager = networkManager
    }

    /**
     * Looks views up in the activity, so its content view must already be set; submitForm and both
     * callbacks read these lateinit fields and rely on this having run with a non-null activity.
     */
    fun bindViews() {
        val activity = this.activity
        if (activity != null) {
            val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
            activity.setSupportActionBar(toolbar)
            val actionBar = activity.supportActionBar
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true)
                actionBar.setDisplayShowHomeEnabled(true)
                actionBar.setHomeButtonEnabled(true)
                actionBar.setTitle("")
            }
            wholeView = activity.findViewById(R.id.whole_view)
            textTitle = activity.findViewById(R.id.text_title)
            inputLayoutEmail = activity.findViewById(R.id.input_layout_email)
            inputEmail = activity.findViewById(R.id.input_email)
            inputLayoutPassword = activity.findViewById(R.id.input_layout_password)
            inputLayoutPasswordAgain = activity.findViewById(R.id.input_layout_password_again)
            inputPasswordAgain = activity.findViewById(R.id.input_password_again)
            inputPassword = activity.findViewById(R.id.input_password)
            buttonConfirm = activity.findViewById(R.id.button_confirm)
            buttonConfirm.setOnClickListener(this)
        }
    }

    override fun onClick(view: View?) {
        if (view === buttonConfirm) {
            submitForm()
        }
    }

    fun submitForm() {
        val email = inputEmail.text.toString()
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            inputLayoutEmail.error = inputLayoutEmail.context.getString(R.string.email_invalid)
            return
        }
        // Only the email error is cleared here, once that field passes.
        inputLayoutEmail.error = null
        val password = inputPassword.text.toString()
        val passwordAgain = inputPasswordAgain.text.toString()

        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordAgain)) {
            inputLayoutPassword.error = inputLayoutPassword.context.getString(R.string.empty_password)
            return
        }
        if (passwordAgain != password) {
            inputLayoutPasswordAgain.error = inputLayoutPasswordAgain.context.getString(R.string.password_not_match)
            return
        }

        val activity = this.activity
        if (activity != null) {
            userModule.signUp(activity, email, password, "", object : ResultCallback<SignUpResultEntity?> {
                override fun onError(error: Throwable?) {
                    Snackbar.make(wholeView, error?.message.toString(), Snackbar.LENGTH_SHORT).show()
                }

                override fun onSuccess(result: SignUpResultEntity?) {
                    if (result != null) {
                        // state "0" means the account was created; load its user info
                        if ("0" == result.state) {
                            loadUserInfo(result.session)
                        }
                        // This runs for every non-null result whatever its state, so it also runs
                        // when loadUserInfo was started just above. A null result shows nothing.
                        ResultHandler.handle(activity, result)
                    }
                }
            })
        }
    }
}
