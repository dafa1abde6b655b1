/*
 * Runs a login screen on behalf of a host activity: it finds and wires the screen's views, then
 * signs the user in by email and password or through Facebook, Twitter or Google. Facebook and
 * Twitter go through Firebase Auth, and Google goes through Google Sign-In. Each successful
 * provider sign-in ends in loginWithSocialAccount, which sends the uid, name and photo URL to
 * userModule. On both paths, a reply with a non-empty session is stored in userSession and the
 * activity is backed out of. initViews must run before anything else touches the lateinit views.
 * The host must pass its onActivityResult calls to handleActivityResult, or Facebook and Google
 * results are lost.
 */
package app.detail2

import android.content.Intent
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.OAuthProvider

import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.ui.activity.ForgetPasswordActivity
import cn.tortaren.www.frence.ui.activity.RegisterActivity

import app.auth.model.SignInResultEntity
import app.auth.model.SignInViaSocialNetworkResultEntity
import app.callback.ResultCallback
import app.model.UserSession
import app.userplatform.http.UserHttpManager
import app.util3.AuthHelper

import com.mitano.userplatform.constant.SocialNetworkType
import com.facebook.AccessToken
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.google.android.gms.tasks.Task

/**
 * The activity may be null; then initViews, the sign-in paths and the backend calls do nothing,
 * and toasts get a null context.
 */
class LoginScreen constructor(private val activity: AppCompatActivity?,
                              private val userSession: UserSession, private val userModule: UserHttpManager)
    : View.OnClickListener {

    /**
     * Clicks are matched by identity against the views bound in initViews, and this listener is
     * only attached there, so every field compared is already set when a click arrives.
     */
    override fun onClick(v: View?) {
        if(v == buttonForgetPassword) {
            activity?.startActivity(Intent(activity, ForgetPasswordActivity::class.java))
        } else if(v == buttonRegister) {
            activity?.startActivity(Intent(activity, RegisterActivity::class.java))
        } else if(v == buttonFacebook) {
            // The visible Facebook image only forwards the click to the LoginButton, whose
            // callback registered in initViews receives the outcome.
            facebookButton.performClick()
        } else if(v == buttonTwitter) {
            signInWithTwitter()
        } else if(v == buttonGoogle) {
            signInWithGoogle()
        } else if(v == buttonConfirm) {
            attemptLogin()
        }
    }

    // Request code of the Google sign-in activity
    private val googleSignInRequestCode = 43434

    private val firebaseAuth = FirebaseAuth.getInstance()
    /**
     * Shared by the LoginButton registration and handleActivityResult; Facebook results reach
     * facebookCallback only through that forwarding.
     */
    private val callbackManager = CallbackManager.Factory.create()
    /**
     * On success the Facebook access token is exchanged for a Firebase sign-in; a cancel is
     * ignored and an error is shown as a toast.
     */
    private val facebookCallback: FacebookCallback<LoginResult> = object : FacebookCallback<LoginResult> {
        override fun onSuccess(result: LoginResult) {
            signInWithFacebook(result.accessToken)
        }
        override fun onCancel() {}
        override fun onError(error: FacebookException) {
            Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show()
        }
    }

    lateinit var inputLayoutEmail: TextInputLayout
    lateinit var inputEmail: TextInputEditText
    lateinit var inputLayoutPassword: TextInputLayout
    lateinit var inputPassword: TextInputEditText
    lateinit var buttonForgetPassword: TextView
    lateinit var buttonRegister: TextView
    lateinit var buttonConfirm: AppCompatButton
    lateinit var buttonFacebook: ImageView
    lateinit var buttonTwitter: ImageView
    lateinit var buttonGoogle: ImageView
    lateinit var facebookButton: LoginButton
    lateinit var wholeView: ConstraintLayout
    lateinit var textTitle: TextView

    /**
     * Every result goes to the Facebook callback manager first, whatever its code. Only code 43434
     * is also read as a Google sign-in result, and other codes get no further handling here.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            googleSignInRequestCode -> {
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                handleGoogleSignInResult(task)
            }
        }
    }

    /**
     * Does nothing when the activity is null, which leaves every lateinit view unset. The toolbar
     * becomes the action bar with an up button and an empty title.
     */
    fun initViews() {
        activity?.let {
            val toolbar = it.findViewById<Toolbar>(R.id.toolbar)
            it.setSupportActionBar(toolbar)
            it.supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowHomeEnabled(true)
                setHomeButtonEnabled(true)
                setTitle("")
            }

            wholeView = activity.findViewById(R.id.wholeView)
            textTitle = activity.findViewById(R.id.text_title)
            inputLayoutEmail = activity.findViewById(R.id.input_layout_email)
            inputEmail = activity.findViewById(R.id.input_email)
            inputLayoutPassword = activity.findViewById(R.id.input_layout_password)
            inputPassword = activity.findViewById(R.id.input_password)
            buttonForgetPassword = activity.findViewById(R.id.button_forgot_password)
            buttonForgetPassword.setOnClickListener(this)
            buttonConfirm = activity.findViewById(R.id.button_confirm)
            buttonConfirm.setOnClickListener(this)
            buttonRegister = activity.findViewById(R.id.button_register)
            buttonRegister.setOnClickListener(this)
            buttonFacebook = activity.findViewById(R.id.button_facebook)
            buttonFacebook.setOnClickListener(this)
            buttonTwitter = activity.findViewById(R.id.button_twitter)
            buttonTwitter.setOnClickListener(this)
            buttonGoogle = activity.findViewById(R.id.button_google)
            buttonGoogle.setOnClickListener(this)
            facebookButton = activity.findViewById(R.id.facebookButton)
            // The Facebook login asks for the public profile and email permissions.
            facebookButton.setPermissions("public_profile", "email")
            facebookButton.registerCallback(callbackManager, facebookCallback)
        }
    }

    /**
     * The Facebook token becomes a Firebase credential, and the completion listener is tied to the
     * activity. On success, the uid, name and photo come from Firebase's current user. A null
     * displayName or photoUrl is passed as the text "null", because toString on a null value gives
     * that string.
     */
    private fun signInWithFacebook(token: AccessToken) {
        activity?.let {
            val credential = FacebookAuthProvider.getCredential(token.token)
            firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(it) { task ->
                    if (task.isSuccessful) {
                        firebaseAuth.currentUser?.let { firebaseUser->
                            loginWithSocialAccount(SocialNetworkType.Facebook, firebaseUser.uid,
                                firebaseUser.displayName.toString(), firebaseUser.photoUrl.toString())
                        }
                    } else {
                        Toast.makeText(activity, "Authentication failed.", Toast.LENGTH_SHORT).show()
                    }
                }
        }
    }

    /**
     * Asks for an ID token for the web client id plus the email. The sign-in activity is then
     * started with request code 43434, so its result comes back through handleActivityResult.
     */
    private fun signInWithGoogle() {
        activity?.let {
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(it.getString(R.string.default_web_client_id))
                .requestEmail()
                .build()
            val signInIntent = GoogleSignIn.getClient(it, gso).signInIntent
            activity.startActivityForResult(signInIntent, googleSignInRequestCode)
        }
    }

    /**
     * getResult rethrows a failed sign-in as ApiException, which is shown as a toast. On success,
     * the Google account id is used as the uid.
     */
    private fun handleGoogleSignInResult(task: Task<GoogleSignInAccount>) {
        try {
            task.getResult(ApiException::class.java)?.apply {
                loginWithSocialAccount(SocialNetworkType.Google, id.toString(),
                    displayName.toString(), photoUrl.toString())
            }
        } catch (e: ApiException) {
            Toast.makeText(activity, e.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Two Twitter flows are handled here. First, if Firebase already holds a pending sign-in
     * result, its success is sent to the backend and its failure is only printed to standard
     * output. Then a new provider sign-in is started; its success is sent the same way and its
     * failure is shown as a toast.
     */
    private fun signInWithTwitter() {
        activity?.let {
            val provider = OAuthProvider.newBuilder("twitter.com")

            val pendingResultTask = firebaseAuth.pendingAuthResult

            pendingResultTask?.apply {
                addOnSuccessListener { authResult ->
                    authResult.user?.apply {
                        loginWithSocialAccount(SocialNetworkType.Twitter, uid,
                            displayName.toString(), photoUrl.toString())
                    }
                }
                    .addOnFailureListener { e ->
                        println(e.message)
                    }
            }

            firebaseAuth.startActivityForSignInWithProvider(it, provider.build())
                .addOnSuccessListener { authResult ->
                    authResult.user?.apply {
                        loginWithSocialAccount(SocialNetworkType.Twitter, uid,
                            displayName.toString(), photoUrl.toString())
                    }
                }
                .addOnFailureListener { e ->
                    Toast.makeText(it, e.message, Toast.LENGTH_SHORT).show()
                }
        }
    }

    /**
     * Shows a "please wait" toast and then asks the backend to sign in with the social identity.
     * The handling of the reply matches attemptLogin.
     */
    private fun loginWithSocialAccount(socialNetwork: SocialNetworkType, uid: String,
                                       displayName: String, headIconUrl: String) {
        activity?.let {
            Toast.makeText(it, "${socialNetwork.rawValue} authorization is successful, please wait.", Toast.LENGTH_SHORT).show()
            userModule.signInViaSocialNetwork(it, socialNetwork, uid, displayName,
                headIconUrl,
                object : ResultCallback<SignInViaSocialNetworkResultEntity> {
                    override fun onSuccess(data: SignInViaSocialNetworkResultEntity?) {
                        data?.apply {
                            // The session is stored and the activity is backed out of only when
                            // the session is non-empty. AuthHelper still receives every non-null
                            // reply, with or without a session.
                            if (!TextUtils.isEmpty(session)) {
                                userSession.login(activity, session, nickname, headiconUrl)
                                it.onBackPressed()
                            }
                            AuthHelper.handleSignInResult(activity, this)
                        }
                    }

                    override fun onError(error: Throwable?) {
                        // Backend errors appear as a Snackbar on the root layout. A null error or
                        // a null message shows the text "null".
                        Snackbar.make(wholeView, error?.message.toString(), Snackbar.LENGTH_SHORT).show()
                    }
                })
        }
    }

    private fun attemptLogin() {
        val email = inputEmail.text.toString()
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            inputLayoutEmail.error = inputLayoutEmail.context.getString(R.string.email_invalid)
            return
        }
        inputLayoutEmail.error = null
        val password = inputPassword.text.toString()
        if (TextUtils.isEmpty(password)) {
            inputLayoutPassword.error = inputLayoutPassword.context.getString(R.string.empty_password)
            return
        }
        // The credentials go to the backend only when an activity is present. On success with a
        // non-empty session, the session is stored and the activity is backed out of, and
        // AuthHelper receives the reply either way.
        activity?.let {
            userModule.signIn(activity, email, password,
                object : ResultCallback<SignInResultEntity> {
                    override fun onSuccess(data: SignInResultEntity?) {
                        data?.apply {
                            if (!TextUtils.isEmpty(session)) {
                                userSession.login(activity, session, nickname, headiconUrl)
                                it.onBackPressed()
                            }
                            AuthHelper.handleSignInResult(activity, this)
                        }
                    }

                    override fun onError(error: Throwable?) {
                        Snackbar.make(wholeView, error?.message.toString(), Snackbar.LENGTH_SHORT).show()
                    }
                })
        }
    }
}
