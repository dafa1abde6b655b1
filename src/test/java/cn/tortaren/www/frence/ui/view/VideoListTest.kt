/*
 * Robolectric tests of the players in the rows of the video tab's list, checked through the
 * GSYVideoManager singleton and each player's private state. Setup walks MainActivity to page 1 of
 * the video pager and waits until its RecyclerView has a holder for row 1; a RecyclerView only has
 * holders for rows it has laid out, and the tall h1400dp screen gives it room for several. Tests
 * press buttons inside rows and compare playPosition, the mute flag, the state field and icon
 * resource ids.
 */
package cn.tortaren.www.frence.ui.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import adapter.CategoryPagerAdapter
import app.feed.holder.VideoViewHolder
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.api.TestServer
import app.api.stopApp
import app.api.startInitProviders
import app.api.waitUntil
import cn.tortaren.www.frence.MainActivity
import cn.tortaren.www.frence.R
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The video tab of MainActivity: VideoFragment's pager, page 1 = VideoSubFragment of category 21 (videos 201, 202, 204). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1400dp")
class VideoListTest {
    private lateinit var main: MainActivity
    private lateinit var list: RecyclerView
    private val manager get() = GSYVideoManager.instance()

    companion object {
        @BeforeClass @JvmStatic fun startServer() = TestServer.start()
        @AfterClass @JvmStatic fun stopServer() = TestServer.stop()
    }

    @Before
    fun openVideoTab() {
        startInitProviders()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { main.userSession.categories.size > 1 }
        main.bottomNavigationView.selectedItemId = R.id.navigation_video
        // A function rather than a value: the tab fragment's view and its pager do not exist until
        // the tab is shown, so each call looks them up again.
        val pager = { main.tabFragments[1].view?.findViewById<ViewPager>(R.id.viewPager) }
        waitUntil { pager()?.adapter?.count == 3 }
        pager()!!.currentItem = 1
        val sub = (pager()!!.adapter as CategoryPagerAdapter).getItem(1)
        // row() uses !!, so rows 0 and 1, the ones the tests touch, must be laid out before any
        // test runs.
        waitUntil { sub.view?.findViewById<RecyclerView>(R.id.recyclerView)?.findViewHolderForAdapterPosition(1) != null }
        list = sub.requireView().findViewById(R.id.recyclerView)
    }

    @After
    fun tearDown() = stopApp()

    private fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<CellVideoView>(R.id.videoView)

    /**
     * mCurrentState is private in GSYBaseVideoPlayer, so it is read by reflection; tests expect 2
     * once play() returns and 0 for the first row after another row plays or the tab is left.
     */
    private fun state(player: View) = GSYBaseVideoPlayer::class.java.getDeclaredField("mCurrentState").run { isAccessible = true; getInt(player) }

    /**
     * The resource id that Robolectric's shadow records for the ImageView's drawable, so icons can
     * be compared with R.mipmap ids.
     */
    private fun icon(view: ImageView) = shadowOf(view.drawable).createdFromResId

    /**
     * Returns only after the state reaches 2, so the asserts that follow see a player that has
     * started.
     */
    private fun play(position: Int): CellVideoView = row(position).also {
        it.findViewById<View>(R.id.start).performClick()
        waitUntil { state(it) == 2 }
    }

    @Test
    fun playingARowStopsThePreviousOne() {
        val first = play(0)
        assertEquals(0 to VideoViewHolder.TAG, manager.playPosition to manager.playTag)
        assertEquals(R.mipmap.pause, icon(first.findViewById(R.id.start)))
        play(1)
        assertEquals(0, state(first))
        assertEquals(1, manager.playPosition)
    }

    @Test
    fun leavingTheVideoTabReleasesThePlayer() {
        val first = play(0)
        main.bottomNavigationView.selectedItemId = R.id.navigation_audio
        // Switching to the audio tab alone must clear playPosition to -1 and return the row to
        // state 0.
        assertEquals(-1, manager.playPosition)
        assertEquals(0, state(first))
    }

    @Test
    fun soundButtonTogglesMuteAndIcon() {
        val sound = row(0).findViewById<ImageView>(R.id.button_sound)
        // The starting mute state is read, not assumed: if unmuted, one click mutes and shows
        // sound_mute, and a second click unmutes and shows sound_on.
        val muted = manager.isNeedMute
        sound.performClick()
        assertEquals(!muted, manager.isNeedMute)
        assertEquals(if (muted) R.mipmap.sound_on else R.mipmap.sound_mute, icon(sound))
        sound.performClick()
        assertEquals(muted, manager.isNeedMute)
        assertEquals(if (muted) R.mipmap.sound_mute else R.mipmap.sound_on, icon(sound))
    }

    @Test
    fun fullscreenAndBackReturnToTheList() {
        val first = play(0)
        first.findViewById<View>(R.id.fullscreen).performClick()
        val content = main.findViewById<ViewGroup>(android.R.id.content)
        // The fullscreen player sits under the activity's content view with FULLSCREEN_ID and must
        // be a CellVideoView, or the cast throws.
        val full = content.findViewById<View>(GSYVideoManager.FULLSCREEN_ID) as CellVideoView
        assertTrue(full.parent === content && GSYVideoManager.isFullState(main) && full.isIfCurrentIsFullscreen)
        assertEquals(2, state(full))
        // Fullscreen plays with sound, while the list row must be muted again once back.
        assertFalse(manager.isNeedMute)
        main.onBackPressed()
        assertNull(main.findViewById(GSYVideoManager.FULLSCREEN_ID))
        assertEquals(2, state(first))
        assertEquals(0, manager.playPosition)
        assertTrue(manager.isNeedMute)
    }
}
