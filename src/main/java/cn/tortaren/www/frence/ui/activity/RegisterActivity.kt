/*
 * Hosts the registration screen. After inflating activity_register, it pulls UserSession,
 * UserHttpManager and NewsApiClient from Koin and hands them with the activity to RegisterScreen.
 * It then calls bindViews, so that runs only once the layout exists, and the toolbar up button
 * finishes the activity.
 */
package cn.tortaren.www.frence.ui.activity

import app.model.UserSession
import android.os.Bundle
import android.view.MenuItem
import app.api.NewsApiClient
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.ui.BaseActivity
import org.koin.android.ext.android.get
import app.userplatform.http.UserHttpManager
import app.detail2.RegisterScreen

class RegisterActivity : BaseActivity() {

    private lateinit var registerPresenter: RegisterScreen

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_register)

        val session = get<UserSession>()
        val userHttpManager = get<UserHttpManager>()
        val newsApiClient = get<NewsApiClient>()

        registerPresenter = RegisterScreen(
            this,
            session,
            userHttpManager,
            newsApiClient
        )

        registerPresenter.bindViews()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up closes the screen, and super still runs afterwards.
            android.R.id.home -> finish()
        }

        return super.onOptionsItemSelected(item)
    }

}
