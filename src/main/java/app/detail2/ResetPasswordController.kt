/*
 * Runs a password reset screen in three steps: the user enters an email, then a code typed into a
 * CodeInputView, then a new password twice. The current step is held only in view visibility.
 * onClick checks whether the email layout or the password layouts are visible to decide which
 * UserHttpManager request to send. initViews must run after the activity's layout is set and
 * before any click, because it binds every lateinit view. The verifyCode and email fields carry
 * values from one step to the next, and ResetPasswordCallback closes the screen when the server
 * reports success.
 */
package app.detail2

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.ui.view.CodeInputView

import app.model.UserSession

import com.mitano.userplatform.constant.PasswordEmailLanguage
import com.mitano.userplatform.constant.PinType
import com.mitano.userplatform.constant.PinWay
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import app.auth.model.ModifyPasswordViaEmailResponse
import app.auth.model.SendPinSmsResponse

import app.callback.ResultCallback

import app.util3.ResponseHandler

import app.userplatform.http.UserHttpManager

/**
 * When activity is null, initViews binds nothing and onClick does nothing.
 */
class ResetPasswordController(
    private val activity: AppCompatActivity?,
    private val userSession: UserSession,
    private val userModule: UserHttpManager
) : View.OnClickListener {

    private lateinit var wholeView: ConstraintLayout
    private lateinit var textTitle: TextView
    private lateinit var textInfo: TextView

    private lateinit var inputCode: CodeInputView

    private lateinit var inputLayoutEmail: TextInputLayout
    private lateinit var inputEmail: TextInputEditText

    private lateinit var inputLayoutPassword: TextInputLayout
    private lateinit var inputPassword: TextInputEditText

    private lateinit var inputLayoutPasswordAgain: TextInputLayout
    private lateinit var inputPasswordAgain: TextInputEditText

    private lateinit var buttonConfirm: AppCompatButton

    // 从邮件中拿到的验证码
    var verifyCode = ""
    /**
     * This is overwritten from the email field on every confirm click. On the password step it
     * therefore still holds the text left in the hidden email field.
     */
    var email = ""

    /**
     * Sets the toolbar as the action bar with an up button and an empty title, then binds all
     * views by id from the activity's current layout.
     */
    fun initViews() {
        activity?.apply {
            findViewById<Toolbar>(R.id.toolbar).also {
                setSupportActionBar(it)
                supportActionBar?.apply {
                    setDisplayHomeAsUpEnabled(true)
                    setDisplayShowHomeEnabled(true)
                    setHomeButtonEnabled(true)
                    title = ""
                }
            }
            wholeView = findViewById(R.id.whole_view)
            textTitle = findViewById(R.id.text_title)
            textInfo = findViewById(R.id.text_info)

            inputCode = findViewById(R.id.view_code_input)

            inputLayoutEmail = findViewById(R.id.input_layout_email)
            inputEmail = findViewById(R.id.input_email)
            inputLayoutPassword = findViewById(R.id.input_layout_password)
            inputPassword = findViewById(R.id.input_password)
            inputLayoutPasswordAgain = findViewById(R.id.input_layout_password_again)
            inputPasswordAgain = findViewById(R.id.input_new_password_again)
            buttonConfirm = findViewById(R.id.button_confirm)
            buttonConfirm.setOnClickListener(this@ResetPasswordController)

            // When the code is complete, it is stored in verifyCode and the code view is swapped
            // for the two password fields. A null code is ignored, so the code step stays on
            // screen.
            inputCode.setOnInputListener(object : CodeInputView.OnInputListener {
                override fun onCodeComplete(code: String?) {
                    code?.let {
                        verifyCode = code
                        inputLayoutPassword.visibility = View.VISIBLE
                        inputLayoutPasswordAgain.visibility = View.VISIBLE
                        inputCode.visibility = View.GONE
                        textInfo.text = inputCode.context.getString(R.string.input_new_password_info)
                        textTitle.text = inputCode.context.getString(R.string.input_new_password)
                    }
                }

                // Nothing happens here, so verifyCode keeps whatever value it last held.
                override fun onCodeIncomplete() {
                }

            })
        }
    }

    /**
     * Only the confirm button is handled; any other view falls through the when.
     */
    override fun onClick(v: View?) {
        activity?.apply {
            when(v) {
                buttonConfirm -> {
                    // This is read before the step is known, so both steps use the current email
                    // field text.
                    email = inputEmail.text.toString()

                    // 第一次种点击
                    if (inputLayoutEmail.visibility == View.VISIBLE) {
                        // 检查邮箱是否为空
                        if (TextUtils.isEmpty(email)) {
                            // Marking the error and returning keeps the email step on screen
                            // without sending any request.
                            inputLayoutEmail.error = getString(R.string.empty_field)
                            return
                        }

                        // 发送邮箱
                        userModule.sendPinSms(
                            this, "", email, PinWay.Email, PinType.RetrievePassword,
                            PasswordEmailLanguage.English, object : ResultCallback<SendPinSmsResponse> {
                                // Only a response code of "0" moves the screen to the code step;
                                // any other code leaves the email step showing. Every non-null
                                // response is still passed to ResponseHandler.
                                override fun onSuccess(t: SendPinSmsResponse?) {
                                    t?.apply {
                                        if (code == "0") {
                                            inputLayoutEmail.visibility = View.GONE
                                            inputCode.visibility = View.VISIBLE
                                            textInfo.text = getString(R.string.enter_verify_code_info)
                                            textTitle.text = getString(R.string.enter_verify_code)
                                        }
                                        ResponseHandler.instance.handle(activity, t)
                                    }
                                }
                                // Calling e?.message.toString() turns a missing throwable or
                                // message into the text "null".
                                override fun onError(e: Throwable?) {
                                    inputLayoutEmail.error = e?.message.toString()
                                }
                            })
                    } else {
                        // 第二次点击
                        if (inputLayoutPassword.visibility == View.VISIBLE) {
                            // The two entries must match exactly, so two empty entries pass this
                            // check. On a mismatch, only the repeated field is marked.
                            var newPassword = inputPassword.text.toString()
                            if (newPassword != inputPasswordAgain.text.toString()) {
                                inputLayoutPasswordAgain.error = getString(R.string.password_not_match)
                                return
                            }

                            // With an empty email, nothing is sent. The password fields are hidden
                            // and the email field and code input are shown again, while verifyCode
                            // keeps its old value.
                            if (TextUtils.isEmpty(email)) {
                                inputLayoutEmail.visibility = View.VISIBLE
                                inputCode.visibility = View.VISIBLE
                                inputLayoutPasswordAgain.visibility = View.GONE
                                inputLayoutPassword.visibility = View.GONE
                                return
                            }

                            // Sends the email, the stored verifyCode and the new password. The
                            // callback holds the controller so it can show errors on the repeated
                            // password field.
                            userModule.modifyPasswordViaEmailVerifyCode(this, email, verifyCode, newPassword,
                                ResetPasswordCallback(this, this@ResetPasswordController))
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles the result of the final password change request, using the activity to leave the
     * screen and the controller to reach its views.
     */
    class ResetPasswordCallback(
        private val activity: AppCompatActivity,
        private val controller: ResetPasswordController
    ) : ResultCallback<ModifyPasswordViaEmailResponse> {

        override fun onSuccess(t: ModifyPasswordViaEmailResponse?) {
            t?.apply {
                // With code "0" the activity goes back and leaves the screen. A null response is
                // ignored entirely, with no navigation and no handler call.
                if (code == "0") {
                    activity.onBackPressed()
                }
                ResponseHandler.instance.handle(activity, t)
            }
        }

        override fun onError(e: Throwable?) {
            // Request failures appear under the repeated password field, shown as "null" when
            // there is no message.
            controller.inputLayoutPasswordAgain.error = e?.message.toString()
        }
    }
}
