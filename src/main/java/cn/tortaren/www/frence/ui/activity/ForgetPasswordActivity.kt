package cn.tortaren.www.frence.ui.activity

import app.model.UserSession
import android.os.Bundle
import android.view.MenuItem
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.ui.BaseActivity
import org.koin.android.ext.android.get
import app.userplatform.http.UserHttpManager
import app.detail2.ResetPasswordController

/**
 * This activity only hosts the screen. ResetPasswordController owns the reset views and the logic.
 */
class ForgetPasswordActivity : BaseActivity() {

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_forget_password)

        ResetPasswordController(this, get<UserSession>(), get<UserHttpManager>()).initViews()
    }

}
