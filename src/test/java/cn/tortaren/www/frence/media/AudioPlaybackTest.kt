package cn.tortaren.www.frence.media

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.api.TestServer
import app.api.waitUntil
import app.model.PlayModel
import cn.tortaren.www.frence.AppController
import cn.tortaren.www.frence.MainActivity
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.model.ContentItem
import cn.tortaren.www.frence.service.AudioService
import cn.tortaren.www.frence.service.MessageService
import cn.tortaren.www.frence.ui.fragment.DetailFragment
import com.google.firebase.FirebaseApp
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
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AudioPlaybackTest {
    private lateinit var service: ServiceController<AudioService>
    private lateinit var manager: MediaManager

    companion object {
        @BeforeClass @JvmStatic fun startServer() = TestServer.start()
        @AfterClass @JvmStatic fun stopServer() = TestServer.stop()
        val titles = mapOf(301 to "Épisode 1 : Racine", 302 to "Épisode 2 : Corneille", 303 to "Épisode 3 : Marivaux", 304 to "Épisode 4 : Beaumarchais")
    }

    private fun model(id: Int, file: String = "e$id.wav") = PlayModel().apply {
        this.id = id; title = titles[id] ?: "Direct"; url = TestServer.server.contentBaseUrl() + "media/" + file
    }

    /** Starts MainActivity as the app does; its bindService reaches the AudioService created here. */
    private fun startMain(intent: Intent? = null): MainActivity {
        val app = AppController.instance
        FirebaseApp.initializeApp(app)
        service = Robolectric.buildService(AudioService::class.java).create()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AudioService::class.java), service.get().onBind(null))
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        manager = get(MediaManager::class.java)
        waitUntil { manager.activity === activity }
        return activity
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun icon(view: ImageView) = shadowOf(view.drawable).createdFromResId

    @After
    fun tearDown() {
        if (::service.isInitialized) service.destroy()
        stopKoin()
    }

    @Test
    fun playingAnItemShowsTheMiniPlayerWithTitleAndPauseIcon() {
        val activity = startMain()
        manager.playMedia(model(301))
        waitUntil { manager.isPlaying() }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.view_player).visibility)
        assertEquals(titles[301], activity.findViewById<TextView>(R.id.text_music_title).text.toString())
        assertEquals(R.mipmap.player_pause, icon(activity.findViewById(R.id.playButton)))
    }

    @Test
    fun playButtonTogglesPauseAndPlay() {
        val activity = startMain()
        val button = activity.findViewById<ImageView>(R.id.playButton)
        manager.playMedia(model(301))
        waitUntil { manager.isPlaying() }
        button.performClick()
        idle(100)
        assertFalse(manager.isPlaying())
        assertEquals(R.mipmap.player_play, icon(button))
        button.performClick()
        waitUntil { manager.isPlaying() }
        assertEquals(R.mipmap.player_pause, icon(button))
    }

    @Test
    fun playAllThenNextAndPreviousMoveThroughThePlaylist() {
        val activity = startMain()
        val sheet = activity.findViewById<View>(R.id.player)
        val title = sheet.findViewById<TextView>(R.id.textTitle)
        manager.playPlaylist(arrayListOf(model(301), model(302), model(303), model(304)), 0)
        manager.play()
        waitUntil { manager.isPlaying() }
        assertFalse(sheet.findViewById<View>(R.id.buttonPrevious).isEnabled)
        sheet.findViewById<View>(R.id.buttonNext).performClick()
        waitUntil { manager.isPlaying() }
        assertEquals(302, manager.currentModel!!.id)
        assertEquals(titles[302], title.text.toString())
        assertTrue(sheet.findViewById<View>(R.id.buttonPrevious).isEnabled)
        sheet.findViewById<View>(R.id.buttonPrevious).performClick()
        waitUntil { manager.isPlaying() }
        assertEquals(301, manager.currentModel!!.id)
        assertEquals(titles[301], title.text.toString())
    }

    @Test
    fun notificationShowsItsActionsWhilePlayingAndCloseRemovesIt() {
        startMain()
        val notifications = shadowOf(AppController.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        manager.playMedia(model(301))
        waitUntil { manager.isPlaying() && notifications.getNotification(2) != null }
        val notification = notifications.getNotification(2)
        assertEquals(listOf("Previous", "Play", "Next", "Close"), notification.actions.map { it.title.toString() })
        notification.actions[3].actionIntent.send()
        idle(100)
        assertFalse(manager.isPlaying())
        assertNull(notifications.getNotification(2))
    }

    @Test
    fun liveStreamShowsStopIconAndNoisyAudioPauses() {
        val activity = startMain()
        manager.playMedia(model(0, "live.m3u8"))
        idle(500)
        assertTrue(manager.isLooping())
        assertEquals(R.mipmap.player_stop, icon(activity.findViewById(R.id.playButton)))
        manager.playMedia(model(301))
        waitUntil { manager.isPlaying() }
        service.get().sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        idle(100)
        assertFalse(manager.isPlaying())
    }

    @Test
    fun tappingAPushMessageOpensItsItem() {
        val push = Robolectric.buildService(MessageService::class.java).create().get()
        push.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1"); putString("gcm.n.title", "Nouvel épisode"); putString("gcm.n.body", "Racine")
            putString("type", "3"); putString("id", "301"); putString("title", titles[301])
        }))
        val notifications = shadowOf(AppController.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val tap = shadowOf(notifications.getNotification(0).contentIntent).savedIntent
        val activity = startMain(tap)
        idle(500)
        val opened = activity.supportFragmentManager.fragments.last()
        assertTrue(opened is DetailFragment)
        assertEquals(301, (opened.requireArguments().getSerializable("item") as ContentItem).id)
    }
}
