/*
 * Hosts the sign-in screen by delegating to LoginScreen, built in onCreate from Koin's UserSession
 * and UserHttpManager after activity_sign_in is inflated. Activity results are forwarded to
 * LoginScreen, so any screen it starts for a result reports back through here. Up finishes the
 * activity.
 */
package cn.tortaren.www.frence.ui.activity

import app.model.UserSession
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.ui.BaseActivity
import org.koin.android.ext.android.get
import app.userplatform.http.UserHttpManager
import app.detail2.LoginScreen

class SignInActivity : BaseActivity() {

    private lateinit var loginScreen: LoginScreen

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_sign_in)

        val session = get<UserSession>()
        val userHttpManager = get<UserHttpManager>()

        loginScreen = LoginScreen(
            this,
            session,
            userHttpManager
        )

        loginScreen.initViews()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // loginScreen is lateinit and set in onCreate, which runs before any result can be
        // delivered to this activity.
        loginScreen.handleActivityResult(requestCode, resultCode, data)
    }

}
