/*
 * Runs the settings screen inside MainActivity but does not extend Fragment; it holds the
 * activity, the user session and the user platform client, and is driven from outside. bindViews
 * must run first, because it fills every lateinit view field and registers this object as the
 * click and checked-change listener. refreshViews then copies the cache size, login state and
 * notification preference into those views. All user actions come back through onClick and
 * onCheckedChanged, which branch by comparing the source view against the stored fields, and
 * sign-out and account deletion both post the string event signOut on the default EventBus.
 */
package app.detail

import android.content.Intent
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.NestedScrollView
import app.api.NewsApiClient
import app.auth.model.SimpleResultEntity
import app.callback.ResultCallback
import app.fragment.AboutUsFragment
import app.model.UserSession
import app.userplatform.http.UserHttpManager
import app.util.CacheUtil
import app.util.DisplayUtil
import app.util.PrefsHelper
import app.util.SizeFormatter
import cn.tortaren.www.frence.MainActivity
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.ui.activity.WebActivity
import com.facebook.login.LoginManager
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.messaging.FirebaseMessaging
import org.greenrobot.eventbus.EventBus
import kotlin.system.exitProcess

/**
 * When activity is null, the dialog, navigation and web-page actions do nothing, but logout still
 * runs and receives the null activity.
 */
class SettingsFragment(private val activity: MainActivity?, private val userSession: UserSession,
                       private val networkManager: NewsApiClient, private val userPlatform: UserHttpManager)
    : View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    /**
     * Every Snackbar this class shows is anchored to this view.
     */
    private lateinit var wholeView: NestedScrollView
    private lateinit var notificationSwitch: SwitchCompat
    private lateinit var buttonClearCache: LinearLayout
    private lateinit var textCacheSize: TextView
    private lateinit var buttonTermUsage: LinearLayout
    private lateinit var buttonPrivacyPolicy: LinearLayout
    private lateinit var buttonAboutUs: LinearLayout
    private lateinit var buttonVersion: LinearLayout
    private lateinit var textVersion: TextView
    private lateinit var buttonLogout: AppCompatButton
    private lateinit var buttonDeleteAccount: TextView

    /**
     * Call once with the inflated settings layout before refreshViews runs or any listener fires,
     * since every lateinit field is assigned only here. The version row gets only a long-press
     * listener, so a plain tap on it does nothing.
     */
    fun bindViews(view: View){
        wholeView = view.findViewById(R.id.whole_view)
        notificationSwitch = view.findViewById(R.id.switch_notification)
        notificationSwitch.setOnCheckedChangeListener(this)
        buttonClearCache = view.findViewById(R.id.button_clear_cache)
        buttonClearCache.setOnClickListener(this)
        textCacheSize = view.findViewById(R.id.text_cache_size)
        buttonTermUsage = view.findViewById(R.id.button_term_usage)
        buttonTermUsage.setOnClickListener(this)
        buttonPrivacyPolicy = view.findViewById(R.id.button_privacy_policy)
        buttonPrivacyPolicy.setOnClickListener(this)
        buttonAboutUs = view.findViewById(R.id.button_about_us)
        buttonAboutUs.setOnClickListener(this)
        textVersion = view.findViewById(R.id.text_version)
        buttonLogout = view.findViewById(R.id.buttonLogout)
        buttonLogout.setOnClickListener(this)
        buttonDeleteAccount = view.findViewById(R.id.button_delete_account)
        buttonDeleteAccount.setOnClickListener(this)
        buttonVersion =  view.findViewById(R.id.button_current_version)
        // A long press on the version row switches test mode on or off
        buttonVersion.setOnLongClickListener(View.OnLongClickListener {
            showAccessDialog()
            true
        })
    }

    /**
     * Chooses the dialog from userSession.testMode. When test mode is on, confirming stores
     * testMode false. When it is off, a text field is shown, and only an exact match stores
     * testMode true. A wrong code just closes the dialog with no message, and neither branch
     * changes userSession directly.
     */
    fun showAccessDialog(){
        activity?.let {
            if (userSession.testMode){
                val dialog = AlertDialog.Builder(it)
                dialog.setTitle("TEST MODE")
                dialog.setMessage("Are you sure to exit test mode?")
                dialog.setPositiveButton(R.string.yes){ _, _->

                    PrefsHelper.putBoolean(it, "testMode",false)
                    // Handler() binds to the calling thread's Looper, which here is the main
                    // thread running the button callback. One second later exitProcess(1) ends the
                    // whole app and does not return.
                    Handler().postDelayed({
                        exitProcess(1)
                    }, 1000)
                }
                dialog.setNegativeButton(R.string.no){ d, _->
                    d.dismiss()
                }
                dialog.show()

            }else {

                val dialog = AlertDialog.Builder(it)
                dialog.setTitle("Access Code")

                // The input field is built in code, with 30 dp side margins and 10 dp vertical
                // margins converted to pixels for the current display density.
                val code = EditText(it)
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.setMargins(DisplayUtil.dpToPx(it,30f), DisplayUtil.dpToPx(it,10f),
                    DisplayUtil.dpToPx(it,30f), DisplayUtil.dpToPx(it,10f))
                code.layoutParams = layoutParams
                dialog.setView(code)
                dialog.setPositiveButton(R.string.yes){_, _->

                        if (code.text.toString().equals("ACCESS_CODE_PLACEHOLDER")) {
                            PrefsHelper.putBoolean(it, "testMode", true)
                            Handler().postDelayed({
                                exitProcess(1)
                            }, 1000)
                        }

                }
                dialog.setNegativeButton(R.string.cancel){d, _->
                    d.dismiss()
                }
                dialog.show()
            }
        }
    }

    /**
     * Call after bindViews, whenever the shown values may have changed. The delete-account row is
     * visible only while the session is logged in.
     */
    fun refreshViews(){
        textVersion.text = "3.2.3"
        // The cache size is measured again on each call and formatted for display.
        textCacheSize.text = SizeFormatter.format(CacheUtil.getCacheSize(textCacheSize.context))
        if (userSession.isLoggedIn){
            buttonDeleteAccount.visibility = View.VISIBLE
        }else{
            buttonDeleteAccount.visibility = View.GONE
        }

        // Notifications count as on when no preference is stored. Setting isChecked here fires
        // onCheckedChanged only if the value actually changes, and that call saves the flag again
        // and sends a new topic request.
        notificationSwitch.isChecked = PrefsHelper.getBoolean(notificationSwitch.context,"allow_notification",true)
    }

    /**
     * The preference is written before the Firebase Messaging topic request starts. A request that
     * fails later does not change the stored value back.
     */
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {

        if (button == notificationSwitch){
            PrefsHelper.putBoolean(button.context,"allow_notification",isChecked)
            if (isChecked) {
                FirebaseMessaging.getInstance().subscribeToTopic("ohla")
                    .addOnCompleteListener{ task -> completeSubscribe(task) }
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("ohla")
                    .addOnCompleteListener{ task -> completeUnsubscribe(task) }
            }
        }


    }

    /**
     * Compares the clicked view by identity with the bound fields; any other view matches no
     * branch and is ignored.
     */
    override fun onClick(view: View?) {

        if (view==buttonClearCache){
            this.activity?.let {
                val dialog = AlertDialog.Builder(it)
                dialog.setTitle(R.string.clear_cache)
                dialog.setMessage(R.string.sure_to_clear_cache)
                // After clearing, the cache is measured again, so the label shows whatever size
                // CacheUtil leaves behind.
                dialog.setPositiveButton(R.string.yes){_, _->
                    CacheUtil.clearCache(it)

                    textCacheSize.text = SizeFormatter.format(CacheUtil.getCacheSize(textCacheSize.context))
                }
                dialog.setNegativeButton(R.string.no){d, _->
                    d.dismiss()
                }
                dialog.show()
            }


        }else if (view == buttonLogout){
            // Logout happens at once, with no confirmation dialog, and the logout button stays
            // visible. The signOut event informs any other EventBus subscribers.
            userSession.logout(activity)
            Snackbar.make(wholeView, R.string.sign_out_successfully, Snackbar.LENGTH_SHORT).show()
            EventBus.getDefault().post("signOut")

        }else if (view == buttonAboutUs){
            activity?.openFragment(AboutUsFragment.newInstance(),"aboutUs")
        }else if (view == buttonTermUsage){
            activity?.let {
                val intent = Intent(it, WebActivity::class.java)
                // Both policy rows open WebActivity and pass the page address in the url extra.
                intent.putExtra("url", "http://site.example/policy/Term-of-usage.html")
                it.startActivity(intent)
            }
        }else if (view == buttonPrivacyPolicy){
            activity?.let {
                val intent = Intent(it, WebActivity::class.java)
                intent.putExtra("url", "http://site.example/policy/Privacy-policy.html")
                it.startActivity(intent)
            }
        }else if (view == buttonDeleteAccount){

            activity?.let {
                val dialog = AlertDialog.Builder(it)
                dialog.setTitle(R.string.delete_account)
                dialog.setMessage(R.string.delete_account_tip)
                // The dialog is dismissed before the request starts, so the callbacks below run
                // with no dialog on screen.
                dialog.setPositiveButton(R.string.confirm){ d, _->
                    d?.dismiss()
                    // The request carries the current session value. Both callbacks reuse
                    // wholeView and the activity captured by this let block.
                    userPlatform.deleteAccount(it,userSession.session,object : ResultCallback<SimpleResultEntity> {
                        // On success this clears the local session and the Facebook login, posts
                        // signOut, hides both account buttons, and then asks the activity to go
                        // back.
                        override fun onSuccess(result: SimpleResultEntity?) {
                            userSession.logout(activity)
                            Snackbar.make(wholeView, R.string.delete_account_success, Snackbar.LENGTH_SHORT).show()
                            EventBus.getDefault().post("signOut")
                            buttonDeleteAccount.visibility = View.GONE
                            buttonLogout.visibility = View.GONE
                            LoginManager.getInstance().logOut()
                            it.onBackPressed()
                        }

                        override fun onError(e: Throwable?) {
                            // A null throwable, or one without a message, shows the literal text
                            // null.
                            Snackbar.make(wholeView,e?.message.toString(), Snackbar.LENGTH_SHORT).show()
                        }

                    })
                }
                dialog.setNegativeButton(R.string.cancel){d, _->
                    d?.dismiss()
                }
                dialog.show()
            }
        }
    }

    private fun completeUnsubscribe(task: Task<Void>) {
        task.isSuccessful
    }

    private fun completeSubscribe(task: Task<Void>) {
        task.isSuccessful
    }


}
