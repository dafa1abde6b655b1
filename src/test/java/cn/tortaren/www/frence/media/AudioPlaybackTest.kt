/*
 * Tests the audio stack under Robolectric, with TestServer serving 2 s wav files and a live m3u8
 * stream. MediaManager comes from Koin and drives AudioService, MainActivity's mini player, the
 * player sheet, the notifications and the live radio tab. startMain wires these together and
 * registers a listener that runs one queued step each time the player reports MediaPrepared while
 * playing. That lets a step act inside the brief window before a short item ends. The other waits
 * poll the main looper because service and player reports reach it after the call that caused
 * them.
 */
package cn.tortaren.www.frence.media

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.session.MediaSession
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import adapter.CategoryPagerAdapter
import app.api.TestServer
import app.api.stopApp
import app.api.startInitProviders
import app.api.waitUntil
import app.media.MediaEventListener
import app.media.MediaListener
import app.media.MediaPlayerImpl
import app.model.PlayModel
import app.util.Navigator
import cn.tortaren.www.frence.AppController
import cn.tortaren.www.frence.MainActivity
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.model.ContentItem
import cn.tortaren.www.frence.service.AudioService
import cn.tortaren.www.frence.service.MessageService
import cn.tortaren.www.frence.ui.fragment.DetailFragment
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AudioPlaybackTest {
    private lateinit var service: ServiceController<AudioService>
    private lateinit var manager: MediaManager
    private lateinit var main: ActivityController<MainActivity>
    /**
     * Steps queued by whilePlaying are taken one per ready report, so successive steps run on
     * successive items in order.
     */
    private val onReady = ArrayDeque<() -> Unit>()

    companion object {
        @BeforeClass @JvmStatic fun startServer() = TestServer.start()
        @AfterClass @JvmStatic fun stopServer() = TestServer.stop()
        // Ids without an entry here get the title Direct, and id 0 is used for the live stream.
        val titles = mapOf(301 to "Épisode 1 : Racine", 302 to "Épisode 2 : Corneille", 303 to "Épisode 3 : Marivaux", 304 to "Épisode 4 : Beaumarchais")
    }

    /**
     * Without a file argument, id 301 maps to media/e301.wav on the test server.
     */
    private fun model(id: Int, file: String = "e$id.wav") = PlayModel().apply {
        this.id = id; title = titles[id] ?: "Direct"; url = TestServer.server.contentBaseUrl() + "media/" + file
    }

    /** Starts MainActivity as the app does; its bindService reaches the AudioService created here. */
    private fun startMain(intent: Intent? = null): MainActivity {
        val app = AppController.instance
        startInitProviders()
        // The service is created before MainActivity so its binder exists when the activity binds.
        service = Robolectric.buildService(AudioService::class.java).create()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AudioService::class.java), service.get().onBind(null))
        main = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        val activity = main.get()
        manager = get(MediaManager::class.java)
        manager.registerCallback(object : MediaListener {
            override fun onPlaybackProgress(position: Int, duration: Int) {}
            override fun onStatusChanged(model: PlayModel) {}
            override fun onIncident(type: MediaIncident) {
                // Only a ready report while playing releases a step; a ready report while paused
                // leaves the queue untouched.
                if (type == MediaIncident.MediaPrepared && manager.isPlaying()) onReady.removeFirstOrNull()?.invoke()
            }
        })
        // The manager gets its activity only after the bind completes on a later looper turn.
        waitUntil { manager.activity === activity }
        return activity
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Runs each step when the player next turns ready and playing (a 2 s item ends a few emulated
     * milliseconds later here); time passes while waiting, as ExoPlayer's thread runs on the clock.
     */
    private fun whilePlaying(vararg steps: () -> Unit) {
        onReady.addAll(steps)
        // The clock advances just 1 ms per poll so a step fires before the short item ends.
        waitUntil { idle(1); onReady.isEmpty() }
    }

    /**
     * Compares icons by the resource id each drawable was created from.
     */
    private fun icon(view: ImageView) = shadowOf(view.drawable).createdFromResId

    /** Waits until the icon is set: the broadcast or player report that sets it can reach the main looper after the call that causes it. */
    private fun shows(view: ImageView, icon: Int) = waitUntil { idle(10); icon(view) == icon }

    @After
    fun tearDown() {
        // service is set only in startMain, so a test that never called it skips the destroy.
        if (::service.isInitialized) service.destroy()
        stopApp()
    }

    @Test
    fun playingAnItemShowsTheMiniPlayerWithTitleAndPauseIcon() {
        val activity = startMain()
        val button = activity.findViewById<ImageView>(R.id.playButton)
        manager.playMedia(model(301))
        // The check runs while playing because the 2 s item may end and switch the icon back.
        whilePlaying({ assertEquals(R.mipmap.player_pause, icon(button)); assertTrue(service.get().isPrepared) })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.view_player).visibility)
        assertEquals(titles[301], activity.findViewById<TextView>(R.id.text_music_title).text.toString())
    }

    @Test
    fun playButtonTogglesPauseAndPlay() {
        val button = startMain().findViewById<ImageView>(R.id.playButton)
        manager.playMedia(model(301))
        // A click while playing pauses, so the icon becomes play, and the second click resumes and
        // restores pause.
        whilePlaying({ button.performClick() })
        shows(button, R.mipmap.player_play)
        button.performClick()
        shows(button, R.mipmap.player_pause)
    }

    @Test
    fun playAllThenNextAndPreviousMoveThroughThePlaylist() {
        val sheet = startMain().findViewById<View>(R.id.player)
        val title = sheet.findViewById<TextView>(R.id.textTitle)
        val previous = sheet.findViewById<View>(R.id.buttonPrevious)
        val seen = mutableListOf<String>()
        // Starting at index 0 means previous is disabled on the first item.
        manager.playPlaylist(arrayListOf(model(301), model(302), model(303), model(304)), 0)
        manager.play()
        // The first step skips to 302 while 301 plays. The second runs once 302 plays and steps
        // back, so the expected trace is 302 with previous enabled, then 301 with it disabled.
        whilePlaying({
            assertFalse(previous.isEnabled)
            sheet.findViewById<View>(R.id.buttonNext).performClick()
            seen += "${manager.currentModel!!.id} ${title.text} ${previous.isEnabled}"
        }, {
            previous.performClick()
            seen += "${manager.currentModel!!.id} ${title.text} ${previous.isEnabled}"
        })
        assertEquals(listOf("302 ${titles[302]} true", "301 ${titles[301]} false"), seen)
    }

    @Test
    fun notificationShowsItsActionsWhilePlayingAndCloseRemovesIt() {
        val button = startMain().findViewById<ImageView>(R.id.playButton)
        val notifications = shadowOf(AppController.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        manager.playMedia(model(301))
        whilePlaying({})
        // Notification 2 appears only after the service reacts to playback, a few looper turns
        // later.
        waitUntil { idle(10); notifications.getNotification(2) != null }
        val notification = notifications.getNotification(2)
        assertEquals(listOf("Previous", "Play", "Next", "Close"), notification.actions.map { it.title.toString() })
        // Action 3 is Close, which pauses playback and removes the notification.
        notification.actions[3].actionIntent.send()
        shows(button, R.mipmap.player_play)
        assertNull(notifications.getNotification(2))
    }

    @Test
    fun notificationsOfOnePlaybackShareOneMediaSession() {
        startMain()
        val notifications = shadowOf(AppController.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        fun token(n: Notification) = n.extras.getParcelable<MediaSession.Token>(Notification.EXTRA_MEDIA_SESSION)
        manager.playMedia(model(301))
        waitUntil { idle(10); notifications.getNotification(2) != null }
        val first = notifications.getNotification(2)
        manager.pause()
        // Pausing posts a new notification object, and it must carry the same media session token
        // as the first one.
        waitUntil { idle(10); notifications.getNotification(2) !== first }
        assertEquals(token(first), token(notifications.getNotification(2)))
    }

    @Test
    fun playerReportsPlayingAfterBufferingNoErrorForALoadWhilePlayingAndALiveStreamIsNotLocal() {
        // MediaPlayerImpl is built directly here, outside the service.
        val player = MediaPlayerImpl(AppController.instance)
        val changes = mutableListOf<Boolean>()
        val errors = mutableListOf<String>()
        player.setEventListener(object : MediaEventListener {
            override fun onPlayingChanged(playing: Boolean) {
                changes += playing
                // On the first report of playing, a second URL is loaded mid-play. The run then
                // expects a second true and no error, so changes ends as [true, true].
                if (changes.size == 1 && player.isPlaying) player.load(model(302).url)
            }
            override fun onBufferingChanged(buffering: Boolean) {}
            override fun onPlayWhenReadyChanged(playWhenReady: Boolean) {}
            override fun onCompletion() {}
            override fun onError(message: String) { errors += message }
        })
        player.load(model(301).url)
        player.play()
        waitUntil { idle(1); changes.size == 2 }
        assertEquals(listOf(true, true), changes)
        assertEquals(listOf<String>(), errors)
        // A local path is loaded and then a live URL, so isLocalFile must reflect the last load,
        // the stream.
        player.load("/sdcard/e301.wav")
        player.load(model(0, "live.m3u8").url)
        assertFalse(player.isLocalFile())
        player.release()
    }

    @Test
    fun aDestroyedMainActivityUnbindsAndTheNextKeepsOneSetOfReceivers() {
        val first = startMain()
        main.pause().stop().destroy()
        // The activity itself is the ServiceConnection, so destroying it must unbind that
        // connection.
        assertTrue(shadowOf(AppController.instance).unboundServiceConnections.contains(first))
        val next = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { manager.activity === next }
        // After a second MainActivity binds, exactly one noisy-audio receiver remains, not one per
        // activity.
        assertEquals(1, shadowOf(AppController.instance).registeredReceivers.count { it.intentFilter.hasAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY) })
    }

    @Test
    fun liveStreamShowsStopIconAndNoisyAudioPauses() {
        val button = startMain().findViewById<ImageView>(R.id.playButton)
        manager.playMedia(model(0, "live.m3u8"))
        shows(button, R.mipmap.player_stop)
        manager.playMedia(model(301))
        // Handed to the registered receiver at once: a sent broadcast can wait behind the next frame, and the 2 s item
        // may end before that, leaving nothing to pause.
        val noisy = shadowOf(AppController.instance).registeredReceivers.first { it.intentFilter.hasAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY) }
        whilePlaying({ noisy.broadcastReceiver.onReceive(service.get(), Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) })
        shows(button, R.mipmap.player_play)
    }

    @Test
    fun liveRadioButtonStartsThenStopsTheChannel() {
        val main = startMain()
        // Navigation data must arrive before the audio tab can be chosen.
        waitUntil { main.hasNavigateData }
        main.bottomNavigationView.selectedItemId = R.id.navigation_audio
        idle(1)
        // The audio tab shows fragment 2.
        val pager = main.tabFragments[2].requireView().findViewById<ViewPager>(R.id.viewPager)
        // The pager fills from server categories, and page 0 holds the live channel's button.
        waitUntil { pager.adapter?.count == 2 }
        val button = (pager.adapter as CategoryPagerAdapter).getItem(0).requireView().findViewById<ImageView>(R.id.button_play)
        button.performClick()
        // A second click while playing stops the channel, and the icon returns to
        // play_transparent.
        whilePlaying({ button.performClick(); assertFalse(manager.isPlaying()) })
        shows(button, R.mipmap.play_transparent)
    }

    @Test
    fun anArticleWithARecordingPlaysIt() {
        // Opening a type 2 item that has a recording must start playback of its wav.
        Navigator.openContent(startMain(), ContentItem().apply { id = 103; type = 2 })
        waitUntil { manager.currentModel != null }
        assertEquals(TestServer.server.contentBaseUrl() + "media/entretien.wav", manager.currentModel!!.url)
    }

    @Test
    fun tappingAPushMessageOpensItsItem() {
        val push = Robolectric.buildService(MessageService::class.java).create().get()
        // A notification message plus data fields giving type 3 and id 301.
        push.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1"); putString("gcm.n.title", "Nouvel épisode"); putString("gcm.n.body", "Racine")
            putString("type", "3"); putString("id", "301"); putString("title", titles[301])
        }))
        val notifications = shadowOf(AppController.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The tapped notification's saved intent is used as MainActivity's launch intent, and
        // after 500 ms it must have opened DetailFragment for item 301.
        val tap = shadowOf(notifications.getNotification(0).contentIntent).savedIntent
        val activity = startMain(tap)
        idle(500)
        val opened = activity.supportFragmentManager.fragments.last()
        assertTrue(opened is DetailFragment)
        assertEquals(301, (opened.requireArguments().getSerializable("item") as ContentItem).id)
    }
}
