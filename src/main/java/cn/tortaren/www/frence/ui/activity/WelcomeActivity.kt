/*
 * Runs the splash screen: it shows a launch banner cached in preferences, refreshes that cache and
 * the theme through the news API, and then opens MainActivity. Every path to the main screen goes
 * through scheduleNextScreen, which cancels the runnable pending in handler before posting a new
 * one, so only the last requested delay fires. Until the "agreePolicy" flag is stored, scheduling
 * shows the policy dialog instead, and agreeing schedules again. Clicking the banner opens
 * WebActivity and sets adClicked, so onResume restarts the wait on return.
 */
package cn.tortaren.www.frence.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.WindowCompat
import app.api.NewsApiClient
import app.callback.ResultCallback
import app.response.SplashDataResponse as SplashResponse
import app.response.ThemeResponse
import app.model.UserSession
import app.util.PrefsHelper
import cn.tortaren.www.frence.AppController
import cn.tortaren.www.frence.MainActivity
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.ui.BaseActivity
import cn.tortaren.www.frence.ui.view.CountDownProgressView
import com.bumptech.glide.Glide
import org.koin.android.ext.android.getKoin

class WelcomeActivity : BaseActivity() {
    private lateinit var imageAd: ImageView
    private lateinit var imageViewBackground: AppCompatImageView
    private lateinit var imageViewIcon: AppCompatImageView

    /**
     * handler and openMainRunnable hold the one pending navigation; both stay null until the first
     * scheduling after agreement.
     */
    private var handler: Handler? = null
    private var openMainRunnable: Runnable? = null
    private var policyDialog: AlertDialog? = null
    private lateinit var countDownView: CountDownProgressView

    /**
     * Once true it stays true, so every later onResume schedules the main screen after 300 ms.
     */
    private var adClicked = false // Set once the launch ad has been opened
    /**
     * The API client is resolved from Koin only on first use through getConfigRepository, while
     * userSession is resolved when the activity object is constructed.
     */
    private val configRepositoryLazy = lazy { getKoin().get<NewsApiClient>() }
    private val userSession: UserSession = getKoin().get()

    fun getConfigRepository(): NewsApiClient {
        return configRepositoryLazy.value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)

        WindowCompat.setDecorFitsSystemWindows(window, false)

        initViews()
        loadLaunchAd()
        fetchLaunchConfig()
    }

    override fun onResume() {
        super.onResume()

        if (adClicked) { // Returning from the launch ad page
            // The ad click cancelled the pending navigation, so it is scheduled again here;
            // scheduleNextScreen still shows the dialog if agreement is missing.
            scheduleNextScreen(300L)
        } else {
            // Also reached after the privacy or terms page closes: those dialog buttons dismiss
            // the dialog, so it is shown again until the user agrees.
            val isAgree = PrefsHelper.getBoolean(this, "agreePolicy", false)
            if (!isAgree) {
                showPolicyDialog()
            }
        }
    }

    override fun onDestroy() {
        // A navigation still pending when the screen goes (Back during the countdown) is dropped.
        if (handler != null && openMainRunnable != null) handler!!.removeCallbacks(openMainRunnable!!)
        super.onDestroy()
    }

    private fun initViews() {
        this.imageAd = findViewById(R.id.imageAd)
        this.imageViewBackground = findViewById(R.id.image_background)
        this.imageViewIcon = findViewById(R.id.imageView)

        if (userSession.isGreyTheme) { // Apply grey theme
            val matrix = ColorMatrix()
            // Saturation 0 turns the background and icon grayscale; the ad image and countdown get
            // no filter.
            matrix.setSaturation(0.0f)
            val colorFilter = ColorMatrixColorFilter(matrix)
            this.imageViewBackground.colorFilter = colorFilter
            this.imageViewIcon.colorFilter = colorFilter
        }

        this.countDownView = findViewById<CountDownProgressView>(R.id.countdownProgressView)
        this.countDownView.setOnClickListener(View.OnClickListener { view ->
            this@WelcomeActivity.onCountDownClick(
                view
            )
        })
    }

    private fun loadLaunchAd() {
        // Screen size for the splash request
        var width: Int
        var height: Int
        run {
            val windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
            width = windowManager.defaultDisplay.width
            height = windowManager.defaultDisplay.height
        }

        // With no size no request is made and the main screen is scheduled after 500 ms; a stored
        // banner below replaces that scheduling, since scheduleNextScreen cancels the previous
        // runnable.
        if (width != 0 && height != 0) {
            getConfigRepository().getSplashData(width, height, object : ResultCallback<SplashResponse> {
                override fun onSuccess(data: SplashResponse?) {
                    // A null response leaves the stored banner as it is, as onError does; a
                    // response without splash or with an empty pic clears it through
                    // resetLaunchAd.
                    if (data != null) {
                        val splash = data.splash
                        if (splash == null) {
                            this@WelcomeActivity.resetLaunchAd()
                        } else {
                            if (!TextUtils.isEmpty(splash.pic)) {
                                PrefsHelper.putString(
                                    this@WelcomeActivity,
                                    "launchPic",
                                    splash.pic
                                ) // <-- Splash banner
                                PrefsHelper.putInt(
                                    this@WelcomeActivity,
                                    "launchDuration",
                                    splash.duration
                                )
                                PrefsHelper.putString(
                                    this@WelcomeActivity,
                                    "launchUrl",
                                    splash.url
                                )
                            } else {
                                this@WelcomeActivity.resetLaunchAd()
                            }
                        }
                    }
                }

                override fun onError(e: Throwable?) {
                    // Errors are ignored
                }
            })
        } else {
            scheduleNextScreen(500L)
        }

        // The banner comes from preferences, not from the response, so a banner stored by the
        // request above is shown only if its callback has already run; otherwise the one stored
        // earlier is used.
        val picUrl = PrefsHelper.getString(this, "launchPic") // <-- Launch banner
        // Defaults to 3 when nothing is stored; after resetLaunchAd it is 0, but launchPic is then
        // empty and the duration goes unused.
        val duration = PrefsHelper.getIntWithDefault(this, "launchDuration", 3)
        val adUrl = PrefsHelper.getString(this, "launchUrl")

        // No banner: the main screen opens after 200 ms, or the policy dialog shows if agreement
        // is missing.
        if (TextUtils.isEmpty(picUrl)) {
            scheduleNextScreen(200L)
        } else {        // Show the stored launch ad banner

            if (handler != null && openMainRunnable != null) {
                handler!!.removeCallbacks(openMainRunnable!!)
            }
            imageAd.visibility = View.VISIBLE
            Glide.with(AppController.instance).load(picUrl).into(
                imageAd
            )

            val delayMillis = duration.toLong()

            countDownView.setVisibility(View.VISIBLE)
            // The countdown view receives the raw duration, not the 900-scaled delay used for
            // navigation.
            countDownView.setTimeMillis(delayMillis)
            countDownView.start()

            // Each duration unit waits 900 ms: the default 3 gives 2700 ms before the main screen
            // opens.
            val delay = 900 * delayMillis
            scheduleNextScreen(delay)

            // Without a URL the banner is shown but tapping it does nothing.
            if (!TextUtils.isEmpty(adUrl)) { // Ad url
                imageAd.setOnClickListener(View.OnClickListener { view ->
                    this@WelcomeActivity.onAdClick(
                        (adUrl)!!, view
                    )
                }) // Ad url
            }
        }
    }

    private fun openMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        // finish removes this screen, so Back from MainActivity does not return to it.
        this@WelcomeActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

        this@WelcomeActivity.finish()
    }

    private fun onCountDownClick(view: View) {
        // Cancels the timed navigation so the pending runnable cannot start MainActivity a second
        // time.
        if (handler != null && openMainRunnable != null) {
            handler!!.removeCallbacks(openMainRunnable!!)
        }
        // Launch main activity
        openMainActivity()
    }

    private fun onAdClick(url: String, view: View) {
        // This screen stays under WebActivity; onResume sees the flag and schedules the main
        // screen on return.
        adClicked = true

        if (handler != null && openMainRunnable != null) {
            handler!!.removeCallbacks(openMainRunnable!!)
        }

        // Open web page
        val intent = Intent(this@WelcomeActivity, WebActivity::class.java)
        intent.putExtra("url", url)

        this@WelcomeActivity.startActivity(intent)
    }

    /**
     * Runs after initViews has applied its filter from isGreyTheme, so the theme received here
     * does not recolour this screen's images.
     */
    private fun fetchLaunchConfig() {
        getConfigRepository().getTheme(object : ResultCallback<ThemeResponse> {
            override fun onSuccess(data: ThemeResponse?) {
                val theme = data?.theme?.theme

                // Anything other than "grey", including a null response or a missing field,
                // applies "default".
                if ("grey" == theme) { // Grey theme
                    userSession.applyTheme("grey")
                } else {
                    userSession.applyTheme("default")
                }
            }

            // The session keeps its current theme when the request fails.
            override fun onError(e: Throwable?) {
                // Errors are ignored
            }
        })
    }

    private fun showPolicyDialog() {
        // On the first start both onCreate's scheduling and onResume ask for the dialog; one is shown.
        if (policyDialog?.isShowing == true) return
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle("Les Conditions G\u00e9n\u00e9rales d'Utilisation et Politique de Confidentialit\u00e9")
        alertDialog.setMessage("Vous \u00eates d'abord invit\u00e9 \u00e0 lire et \u00e0 accepter nos conditions g\u00e9n\u00e9rales d'utilisation, et la politique de confidentialit\u00e9.")

        alertDialog.setPositiveButton("J\u2019accepte") { dialog: DialogInterface, which: Int -> this.onAgreeClicked(dialog, which) } // Agree button click listener
        alertDialog.setNeutralButton("Politique de Confidentialit\u00e9") { dialog: DialogInterface, which: Int -> this.onPrivacyClicked(dialog, which) } // Privacy policy
        alertDialog.setNegativeButton("Conditions G\u00e9n\u00e9rales d'Utilisation") { dialog: DialogInterface, which: Int -> this.onTermsClicked(dialog, which) } // Terms of usage

        // Keeping the shown dialog lets the isShowing check find it; each of the three buttons
        // also dismisses it, as AlertDialog buttons do by default.
        policyDialog = alertDialog.show()
    }

    /**
     * Agree: stores the agreement and continues to the main screen.
     */
    private fun onAgreeClicked(dialog: DialogInterface, which: Int) {
        // Stored before scheduling, because scheduleNextScreen reads this flag and would otherwise
        // show the dialog again.
        PrefsHelper.putBoolean(this, "agreePolicy", true)

        scheduleNextScreen(100L)
    }

    /**
     * Privacy policy click listener
     */
    private fun onPrivacyClicked(dialog: DialogInterface, which: Int) {
        val intent = Intent(this@WelcomeActivity, WebActivity::class.java)
        intent.putExtra(
            "url",
            "http://news.example/policy/Privacy-policy.html" // Privacy policy
        )
        // Once this page is closed, onResume shows the dialog again, since agreement is still
        // missing.
        this.startActivity(intent)
    }

    /**
     * Terms of usage
     */
    private fun onTermsClicked(dialog: DialogInterface, which: Int) {
        val intent = Intent(this@WelcomeActivity, WebActivity::class.java)
        intent.putExtra(
            "url",
            "http://news.example/policy/Term-of-usage.html"
        ) // Terms of usage
        this.startActivity(intent)
    }

    /**
     * delay is in milliseconds; a pending navigation is always removed first, so calls made one
     * after another keep only the last delay.
     */
    private fun scheduleNextScreen(delay: Long) {
        if (handler != null && openMainRunnable != null) handler!!.removeCallbacks(openMainRunnable!!)
        val isAgree = PrefsHelper.getBoolean(this, "agreePolicy", false)
        // Without agreement nothing is posted and the earlier navigation stays cancelled.
        if (isAgree) {
            // Launch main activity
            openMainRunnable = Runnable { this@WelcomeActivity.openMainActivity() }

            // A new Handler is created on each call; the no-argument constructor binds it to the
            // calling thread's looper, here the main thread.
            handler = Handler()
            if (openMainRunnable != null) {
                handler!!.postDelayed(openMainRunnable!!, delay)
            }
        } else {
            showPolicyDialog()
        }
    }

    fun resetLaunchAd() {
        // Clearing launchPic is what turns the banner off, because loadLaunchAd treats an empty
        // picture as no ad.
        PrefsHelper.putString(this, "launchPic", "") // <-- Splash screen banner
        PrefsHelper.putInt(this, "launchDuration", 0)
        PrefsHelper.putString(this, "launchUrl", "") // <-- Splash url
    }
}
