/*
 * Hosts the main screen: four tab fragments behind a bottom navigation bar, stacked pages (me,
 * search, detail) opened over them, a mini player, and a bottom-sheet player panel. onCreate sets
 * the theme and then builds the views. It then binds and starts AudioService, whose binder later
 * reaches MediaManager through onServiceConnected. It also loads first-level navigation from both
 * the network and a local cache, checks the login session, and routes the launching intent to a
 * content page. lastTabIndex ties selectTab, openFragment and onBackPressed together, and
 * back-stack entry names drive the toolbar title and the mini player's margin.
 */
package cn.tortaren.www.frence

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.userplatform.http.UserHttpManager
import app.api.NewsApiClient
import app.callback.ResultCallback
import app.auth.model.VerifySessionResponse
import app.base.BaseFragment
import app.detail2.MiniPlayerController
import app.detail2.PlayerController
import app.fragment.AudioFragment
import app.fragment.MeFragment
import app.fragment.NewsFragment
import app.fragment.SearchFragment
import app.fragment.VideoFragment
import app.model.UserSession
import app.util.Navigator
import app.util.PrefsHelper
import app.util.TextUtils2
import cn.tortaren.www.frence.media.MediaManager
import cn.tortaren.www.frence.model.ContentItem
import cn.tortaren.www.frence.network.response.GetNavigateResponse
import cn.tortaren.www.frence.service.AudioService
import cn.tortaren.www.frence.ui.BaseActivity
import cn.tortaren.www.frence.ui.fragment.DetailFragment
import cn.tortaren.www.frence.ui.fragment.StudioFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.navigation.NavigationBarView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.get

class MainActivity : BaseActivity(), ServiceConnection, View.OnClickListener {

    lateinit var bottomNavigationView: BottomNavigationView

    lateinit var buttonMenu: ImageView

    lateinit var buttonSearch: ImageView

    lateinit var viewToolbar: RelativeLayout

    lateinit var toolbar: Toolbar

    lateinit var textTitle: TextView

    /**
     * Index in tabFragments of the tab currently shown. selectTab hides the fragment at this index
     * before moving it, and openFragment hides that same fragment under a new page.
     */
    var lastTabIndex = 0

    lateinit var studioFragment: StudioFragment

    /**
     * Set by whichever navigation source first supplies non-empty categories. Only the network
     * callback checks it, so the network result skips reloading studioFragment once the cache has
     * been applied.
     */
    var hasNavigateData = false

    /**
     * These are resolved from Koin when the activity object is constructed, so they depend on
     * AppController having already started Koin.
     */
    val userSession: UserSession = get()

    val networkClient: NewsApiClient = get()

    val mediaManager: MediaManager = get()

    val accountClient: UserHttpManager = get()

    // mini player controller
    val miniPlayerController = MiniPlayerController(this, mediaManager)

    // video player controller
    val playerController = PlayerController(this, mediaManager)

    // expansion panel controller
    lateinit var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>

    /**
     * List positions 0 to 3 match the indices that the bottom-navigation listener passes to
     * selectTab.
     */
    var tabFragments: ArrayList<BaseFragment> = arrayListOf()

    /**
     * Compares by identity against the two toolbar buttons and ignores any other view. The second
     * argument becomes the back-stack entry name.
     */
    override fun onClick(view: View?) {

        when {
            view === buttonMenu -> {

                openFragment(MeFragment.newInstance(), "me")
            }
            view === buttonSearch -> {

                openFragment(SearchFragment.newInstance(), "search")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // The theme must be applied before super.onCreate and setContentView so the inflated views
        // pick it up.
        if (userSession.isGreyTheme) {
            // Updating theme
            setTheme(R.style.Theme_ChinaFrance_Grey)
        }

        super.onCreate(savedInstanceState)

        // set content view
        setContentView(R.layout.activity_main)

        // Enable hardware acceleration
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics.getInstance(this)

        // Order matters: initViews creates studioFragment, which the loadNavigation callbacks use,
        // so loadNavigation must not run first.
        registerLibraries()

        // init views
        initViews()

        // start audio service
        startAudioService()

        // load navigate
        loadNavigation()
        checkSession()
        handleIntent(intent)
    }

    /**
     * Content comes from one of two places: a serialized ContentItem stored under "content", or
     * else a URI whose query gives id and type.
     */
    fun handleIntent(intent: Intent) {

        intent.let {

            val newsItem = it.getSerializableExtra("content")
            // The open is posted 500 ms later on the current thread's Handler, so it runs after
            // onCreate has finished setting up the views.
            if (newsItem is ContentItem) {

                // remove it from cache
                userSession.database.remove("notificationNewsItem")

                // trigger openContent
                Handler().postDelayed({ Navigator.openContent(this@MainActivity, newsItem) }, 500)
            } else {
                val data = it.data

                if (data != null) {

                    // For example, ?id=42&type=3 opens id 42 with type 3. ?id=42 alone falls back
                    // to type 1. ?id=abc makes toInt throw; the exception is caught and printed,
                    // and nothing is opened. With no id at all, nothing happens.
                    val id = data.getQueryParameter("id")
                    id?.let {

                        try {

                            val contentId = id.toInt()
                            val type = data.getQueryParameter("type")

                            val contentItem = ContentItem().apply {

                                this.id = contentId
                                this.type = type?.toIntOrNull() ?: 1
                            }
                            Navigator.openContent(this@MainActivity, contentItem)
                        }  catch (e: Exception)
                        {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * start audio service
     */
    fun startAudioService() {

        // Binding delivers the LocalBinder to onServiceConnected, and BIND_AUTO_CREATE creates the
        // service if it is not yet running.
        val intent = Intent(this, AudioService::class.java)
        bindService(intent, this, Context.BIND_AUTO_CREATE)
        startService(intent)

        // The preference defaults to true, so the topic stays subscribed unless it was switched
        // off. Because this runs on every creation, the subscription is resynchronised with the
        // preference each time.
        if (PrefsHelper.getBoolean(this, "allow_notification", true)) {

            FirebaseMessaging.getInstance().subscribeToTopic("ohla")
        }
        else {

            FirebaseMessaging.getInstance().unsubscribeFromTopic("ohla")
        }
    }

    /**
     * Chooses the player manager class used by the video library. It runs first in onCreate,
     * before any player view is created.
     */
    fun registerLibraries() {

        // register a library component
        com.shuyu.gsyvideoplayer.player.PlayerFactory.setPlayManager(tv.danmaku.ijk.media.exo2.Exo2PlayerManager::class.java)
    }

    /**
     * Only logged-in users are verified. Server time is requested in every case.
     */
    fun checkSession() {

        if (userSession.isLoggedIn) {

            accountClient.verifySession(this, userSession.session, object : ResultCallback<VerifySessionResponse> {

                override fun onSuccess(response: VerifySessionResponse?) {

                    response?.let {

                        // Any code other than "0" forces a logout. A null response or an error
                        // leaves the session untouched.
                        if (response.code != "0") {

                            // force logout with invalid session
                            userSession.logout(this@MainActivity)
                        }
                    }
                }

                override fun onError(e: Throwable?) {
                }
            })
        }

        // Get server time for pkey
        networkClient.getServiceTime()
    }

    /**
     * The network request and the cache read run side by side, and both deliver their results on
     * the main thread. Whichever arrives first with categories fills userSession.categories and
     * reloads studioFragment.
     */
    fun loadNavigation() {

        // get navigation level 1
        networkClient.getNavigate(1, 0, object : ResultCallback<GetNavigateResponse> {

            override fun onSuccess(response: GetNavigateResponse?) {

                if (response != null) {
                    val categories = response.data
                    // Every non-null network response is cached, even when its data list is empty,
                    // and this happens before the empty check below.
                    userSession.database.putObject(
                        "navigationLevel1",
                        response
                    )

                    if (categories.size > 0 && !hasNavigateData) {

                        // update categories
                        userSession.categories = response.data
                        studioFragment.loadNavigation()

                        // trigger loaded
                        hasNavigateData = true
                    }
                }
            }

            override fun onError(e: Throwable?) {
            }
        })

        // try cache
        Observable.create<GetNavigateResponse> { emitter ->

            // load navigate levels from cache
            val navigationCache = userSession.database.getObject("navigationLevel1")
            // The cached object is emitted only if it has the expected type. Otherwise the stream
            // completes without calling the subscriber.
            if (navigationCache is GetNavigateResponse) {

                emitter.onNext(navigationCache)
            }
            emitter.onComplete()

        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {

                // This path does not check hasNavigateData, so it applies whenever the cache holds
                // non-empty data.
                if (!it.data.isEmpty()) {

                    userSession.categories = it.data
                    studioFragment.loadNavigation()

                    // trigger loaded
                    hasNavigateData = true
                }
            }
    }

    fun initViews() {

        miniPlayerController.initViews()

        // init toolbar
        toolbar = findViewById(R.id.toolbar)
        textTitle = findViewById(R.id.text_title)

        // handle onclick
        buttonMenu = findViewById(R.id.button_menu)
        buttonMenu.setOnClickListener(this)

        viewToolbar = findViewById(R.id.view_toolbar)

        buttonSearch = findViewById(R.id.button_search)
        buttonSearch.setOnClickListener(this)

        // toolbar
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.let {

            it.setTitle("")
            it.elevation = 0f
        }
        textTitle.text = getString(R.string.app_name)

        // init bottom navigation view
        bottomNavigationView = findViewById(R.id.nav_view)

        // init fragments
        studioFragment = StudioFragment.newInstance()

        tabFragments.apply {

            add(studioFragment)
            add(VideoFragment.newInstance())
            add(AudioFragment.create())
            add(NewsFragment.createAt(3)) // theatre
        }
        // Switching to any tab other than video releases all video players. Returning true marks
        // the item as selected, and unknown ids return false.
        bottomNavigationView.setOnItemSelectedListener(object : NavigationBarView.OnItemSelectedListener {

            override fun onNavigationItemSelected(item: MenuItem): Boolean {

                if (item.itemId != R.id.navigation_video) {

                    // leaving the video tab
                    com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos()
                }
                when (item.itemId) {

                    R.id.navigation_news -> {

                        selectTab(0)
                        textTitle.text = getString(R.string.studio)
                        return true
                    }
                    R.id.navigation_video -> {

                        selectTab(1)
                        textTitle.text = getString(R.string.video)
                        return true
                    }
                    R.id.navigation_audio -> {

                        selectTab(2)
                        textTitle.text = getString(R.string.audio)
                        return true
                    }
                    R.id.navigation_theatre -> {

                        selectTab(3)
                        textTitle.text = getString(R.string.theatre)
                        return true
                    }
                }
                return false
            }
        })
        // On first run, both last and fragment are at index 0, so the fragment is hidden and then
        // shown in the same transaction and ends up visible.
        selectTab(lastTabIndex)

        // init mini player
        miniPlayerController.observePlayback()

        // init detail panel
        val player = findViewById<FrameLayout>(R.id.player)
        playerController.bindViews(player)
        // The panel can be hidden completely and peeks by 10 pixels. expandSheet and collapseSheet
        // drive it, and onBackPressed collapses it first.
        bottomSheetBehavior = BottomSheetBehavior.from(player)
        bottomSheetBehavior.setHideable(true)
        bottomSheetBehavior.setPeekHeight(10)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {

        super.onConfigurationChanged(newConfig)
        val orientation = newConfig.orientation

        // Landscape hides both the toolbar and the mini player. Portrait only restores the
        // toolbar, so the mini player stays hidden until showNavigationControls runs.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // hide toolbar
            toolbar.visibility = View.GONE

            // hide player controls
            hidePlayerControls()
        } else {

            // show toolbar
            toolbar.visibility = View.VISIBLE
        }
    }

    /**
     * A tab fragment is added to the container the first time it is selected, then only hidden or
     * shown, so each tab keeps its state. commitAllowingStateLoss lets the switch go through even
     * after the state has been saved.
     */
    fun selectTab(tabIndex: Int) {

        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()

        // get current fragment
        var fragment = tabFragments[tabIndex]
        var last = tabFragments[lastTabIndex]
        lastTabIndex = tabIndex
        transaction.hide(last)

        if (!fragment.isAdded) {

            // add the fragment to the container when it is not added yet
            transaction.add(R.id.container, fragment)
        }
        transaction.show(fragment)
        transaction.commitAllowingStateLoss()
    }

    /**
     * title is passed to addToBackStack as well as used for the page title. onBackPressed later
     * reads entry names back and compares one with "detail", so callers must keep these strings
     * consistent.
     */
    fun openFragment(fragment: Fragment, title: String) {

        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()

        // get current fragment
        var last = tabFragments[lastTabIndex]
        // The current tab is hidden only while it is visible. Because this hide is recorded in the
        // back-stack transaction, popping the entry shows the tab again.
        if (last.isVisible) {

            transaction.hide(last)
        }
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        transaction.add(R.id.container, fragment)
        transaction.addToBackStack(title)
        transaction.show(fragment)
        transaction.commit()

        // update toolbar
        val actionBar = supportActionBar
        actionBar?.let {

            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.setHomeButtonEnabled(true)

            it.elevation = 10f
            it.setTitle(TextUtils2.getPageTitle(this, title))
        }

        // hide top & bottom navigation bar when open fragments
        val animationFadeOut = AnimationUtils.loadAnimation(
            this,
            android.R.anim.fade_out
        )

        // The fade-out plays only when the bar is actually going from visible to gone, so stacking
        // further pages does not replay it.
        if (bottomNavigationView.visibility == View.VISIBLE) {
            // hide bottom navigation
            bottomNavigationView.visibility = View.GONE
            bottomNavigationView.startAnimation(animationFadeOut)
        }
        viewToolbar.visibility = View.GONE

        // DetailFragment pages get the medium margin and all others the small one. onBackPressed
        // makes the same choice from the entry name "detail".
        if (fragment is DetailFragment) {

            miniPlayerController.setBottomMarginMedium()
        }
        else {
            miniPlayerController.setBottomMarginSmall()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        // forward the result to the top fragment when it is MeFragment
        if (supportFragmentManager.fragments.size > 0) {
            // The most recently added fragment in the manager's list counts as the top one.
            val topFragment = supportFragmentManager.fragments[supportFragmentManager.fragments.size - 1]

            if (topFragment is MeFragment) {
                topFragment.handleActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Back is consumed in priority order: an expanded player panel collapses first, then
     * backFromWindowFull may consume it, and only then does fragment navigation change.
     */
    override fun onBackPressed() {

        // Collapse player panel
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {

            collapseSheet()
            return
        } else {

            // This returns true when the video library has consumed back to leave full screen.
            if (com.shuyu.gsyvideoplayer.GSYVideoManager.backFromWindowFull(this)) {
                return
            }

            // hide navigation controls
            hideNavigationControls()

            // show navigation items
            if (supportFragmentManager.backStackEntryCount <= 1) {

                val actionBar = supportActionBar

                actionBar?.let {

                    it.setDisplayHomeAsUpEnabled(false)
                    it.setDisplayShowHomeEnabled(false)
                    it.setHomeButtonEnabled(false)

                    it.elevation = 0f
                    it.setTitle("")
                }
                val animationFadeIn = AnimationUtils.loadAnimation(
                    this,
                    android.R.anim.fade_in
                )

                if (bottomNavigationView.visibility == View.GONE) {

                    bottomNavigationView.visibility = View.VISIBLE
                    bottomNavigationView.startAnimation(animationFadeIn)
                }
                viewToolbar.visibility = View.VISIBLE
                miniPlayerController.setBottomMarginLarge()
            } else {

                val actionBar = supportActionBar
                actionBar?.let {

                    it.setTitle(TextUtils2.getPageTitle(
                        this,
                        supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 2).name.toString()
                    ))
                }

                if (supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 2).getName().toString() == "detail") {

                    miniPlayerController.setBottomMarginMedium()
                }
                else {
                    miniPlayerController.setBottomMarginSmall()
                }
            }

            // With an empty back stack, the task is sent to the background instead of the activity
            // finishing.
            if (supportFragmentManager.backStackEntryCount <= 0) {

                moveTaskToBack(true)
            } else {

                super.onBackPressed()
            }
        }
    }

    /**
     * hidePlayerControls and hideNavigationControls both only hide the mini player.
     */
    fun hidePlayerControls() {

        miniPlayerController.hidePlayer()
    }

    fun showNavigationControls() {

        miniPlayerController.showPlayer()
    }

    fun hideNavigationControls() {

        miniPlayerController.hidePlayer()
    }

    fun expandSheet() {

        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    fun collapseSheet() {

        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
    }

    /**
     * The home arrow runs the same back handling. The super result is still returned afterwards.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            android.R.id.home -> {

                // back event
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only the service's LocalBinder is accepted. MediaManager receives both the service and this
     * activity.
     */
    override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {

        if (iBinder is AudioService.LocalBinder) {

            // set media manager of audio service
            mediaManager.attachService(iBinder.audioService)
            mediaManager.activity = this
        }
    }

    override fun onServiceDisconnected(componentName: ComponentName?) {
    }

    // Pairs with the bindService in startAudioService; startService keeps the service running.
    override fun onDestroy() {
        unbindService(this)
        super.onDestroy()
    }

    /**
     * Intents delivered to the running activity go through the same content routing as the
     * launching intent.
     */
    override fun onNewIntent(intent: Intent?) {

        super.onNewIntent(intent)
        if (intent != null) {
            handleIntent(intent)
        }
    }
}
