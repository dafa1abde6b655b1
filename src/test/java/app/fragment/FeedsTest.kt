/*
 * Exercises the feed screens of MainActivity under Robolectric against a local test server: the
 * studio list, the theatre, video and audio tabs, topic pages and the lane adapters. Helpers find
 * a fragment's list, count its rows and their view types, and scroll a row into existence before
 * reading it. refresh triggers a pull to refresh by reading SwipeRefreshLayout's private listener.
 * Several tests stop the server to force network failures and restart it in a finally block on the
 * port saved at class start, so later tests find it in the same place.
 */
package app.fragment

import adapter.CategoryLaneAdapter
import adapter.MediaLaneAdapter
import adapter.MixedLaneAdapter
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import app.api.TestServer
import app.api.contentCallsDone
import app.api.stopApp
import app.api.waitUntil
import app.model.UserSession
import cn.tortaren.www.frence.MainActivity
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.media.MediaManager
import cn.tortaren.www.frence.model.CategoryItem
import cn.tortaren.www.frence.model.ContentItem
import cn.tortaren.www.frence.model.LaneItem
import cn.tortaren.www.frence.network.response.GetNavigateResponse
import cn.tortaren.www.frence.ui.fragment.DetailFragment
import cn.tortaren.www.frence.ui.fragment.NewsOnlyFragment
import cn.tortaren.www.frence.ui.fragment.NewsSubFragment
import cn.tortaren.www.frence.ui.fragment.TheatreFragment
import cn.tortaren.www.frence.ui.fragment.VideoSubFragment
import com.google.firebase.FirebaseApp
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedsTest {
    companion object {
        /**
         * Port of the server as first started, used for every restart. It is 0 until startServer
         * runs.
         */
        var port = 0
        @BeforeClass @JvmStatic fun startServer() { TestServer.start(); port = TestServer.server.port() }
        @AfterClass @JvmStatic fun stopServer() = TestServer.stop()
    }

    @Before fun setUp() { FirebaseApp.initializeApp(RuntimeEnvironment.getApplication()) }
    @After fun tearDown() = stopApp()

    /**
     * Returns the controller, not the activity, so a test can later pause, stop and destroy it.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup()
    private fun list(f: Fragment, id: Int = R.id.recyclerView) = f.requireView().findViewById<RecyclerView>(id)
    /**
     * A list without an adapter counts as 0, so waits on count keep polling until the adapter is
     * set.
     */
    private fun count(r: RecyclerView) = r.adapter?.itemCount ?: 0
    private fun types(r: RecyclerView) = (0 until count(r)).map { r.adapter!!.getItemViewType(it) }
    /**
     * RecyclerView only creates holders for laid-out rows, so this scrolls first and waits for the
     * holder. Scrolling to the last row is also how these tests trigger loading the next page.
     */
    private fun row(r: RecyclerView, pos: Int): View {
        r.scrollToPosition(pos)
        waitUntil { r.findViewHolderForAdapterPosition(pos) != null }
        return r.findViewHolderForAdapterPosition(pos)!!.itemView
    }
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * Calls the private mListener directly and skips the gesture, so the spinner stays off unless
     * a test sets it.
     */
    private fun refresh(f: Fragment) = (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        .get(f.requireView().findViewById(R.id.refreshLayout)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    /** Once the level-1 navigation is in, selects a bottom tab and waits for its category pages. */
    private fun tab(main: MainActivity, item: Int, index: Int, pages: Int): ViewPager {
        waitUntil { main.hasNavigateData }
        main.bottomNavigationView.selectedItemId = item
        shadowOf(Looper.getMainLooper()).idle()
        // index is the position in tabFragments, separate from the menu item id. The wait on the
        // adapter count confirms the category pages arrived.
        val pager = main.tabFragments[index].requireView().findViewById<ViewPager>(R.id.viewPager)
        waitUntil { pager.adapter!!.count == pages }
        return pager
    }
    private fun titles(p: ViewPager) = (0 until p.adapter!!.count).map { p.adapter!!.getPageTitle(it).toString() }
    /**
     * Returns getItem(i) and makes page i the pager's current item.
     */
    private fun page(p: ViewPager, i: Int): Fragment = (p.adapter as adapter.CategoryPagerAdapter).getItem(i).also { p.currentItem = i }

    @Test
    fun studioTabShowsTopicsUnderCarouselAndTapOpensDetail() {
        val main = start().get()
        val studio = list(main.studioFragment)
        // Three rows: a carousel first, then two topic lanes.
        waitUntil { count(studio) == 3 }
        assertEquals(2, row(studio, 0).findViewById<ViewPager>(R.id.viewPager).adapter!!.count)
        assertEquals("Série : les tragédiens" to "Épisode 1 : Racine", row(studio, 1).let { text(it, R.id.text_lane_title) to text(it, R.id.text_title) })
        assertEquals("Série : la comédie", text(row(studio, 2), R.id.text_lane_title))
        // Tapping the item area of the first topic lane opens a DetailFragment for item 301 under
        // back-stack name detail. The tagged more view on the same row opens the topic page
        // instead.
        row(studio, 1).findViewById<View>(R.id.view_item).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val detail = main.supportFragmentManager.fragments.last()
        assertTrue(detail is DetailFragment)
        assertEquals(301, (detail.requireArguments().getSerializable("item") as ContentItem).id)
        // Index 0 is used because this is the first page pushed in the test.
        assertEquals("detail", main.supportFragmentManager.getBackStackEntryAt(0).name)
        row(studio, 1).findViewWithTag<View>("more").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val topic = main.supportFragmentManager.fragments.last().requireView()
        waitUntil { text(topic, R.id.text_detail) == "Les deux maîtres de la tragédie." }
    }

    @Test
    fun topicPageAsksAgainForALaterPageThatFailed() {
        val main = start().get()
        val studio = list(main.studioFragment)
        waitUntil { count(studio) == 3 }
        row(studio, 1).findViewWithTag<View>("more").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The more view on a topic lane opens a LaneAudioDetailFragment.
        val topic = main.supportFragmentManager.fragments.last() as LaneAudioDetailFragment
        waitUntil { text(topic.requireView(), R.id.text_detail) == "Les deux maîtres de la tragédie." }
        // The paging state is private, so it is read and written by reflection.
        fun field(name: String) = LaneAudioDetailFragment::class.java.getDeclaredField(name).apply { isAccessible = true }
        field("hasMore").set(topic, true) // as after a full first page
        val scroll = topic.requireView().findViewById<NestedScrollView>(R.id.whole_view)
        // The scroll listener is called directly with a large y, so the end-of-content check fires
        // without real layout.
        val onScroll = NestedScrollView::class.java.getDeclaredField("mOnScrollChangeListener").apply { isAccessible = true }.get(scroll) as NestedScrollView.OnScrollChangeListener
        // With the server down, the next page request fails.
        TestServer.stop()
        try {
            onScroll.onScrollChange(scroll, 0, 100000, 0, 0)
            // loading turns true at once, before any reply, and must fall back to false after the
            // failure.
            assertEquals(true, field("loading").get(topic))
            waitUntil { field("loading").get(topic) == false }
        } finally { TestServer.server.start(port) }
        // currentPage stays at 1 after the failed request, so the next scroll asks for the same
        // page again.
        assertEquals(1, field("currentPage").get(topic))
    }

    @Test
    fun playTapWithoutHeaderRowSelectsTheTappedRow() {
        val main = start().get()
        // The adapter is built by hand and setData gets no header, so position 0 is the first
        // media lane.
        val lanes = MediaLaneAdapter(main, get(MediaManager::class.java), get(UserSession::class.java))
        val rows = RecyclerView(main).apply { layoutManager = LinearLayoutManager(main); adapter = lanes }
        main.findViewById<FrameLayout>(R.id.container).addView(rows)
        lanes.setData(null, (1..2).map { i -> ContentItem().apply { data = arrayListOf(ContentItem().apply { url = "e30$i.wav" }) } })
        // selectedPosition must equal the tapped position, 0, when there is no header row.
        row(rows, 0).findViewWithTag<View>("play").performClick()
        assertEquals(0, lanes.selectedPosition)
    }

    @Test
    fun theatreTabLanesPagingRefreshAndCacheWhenOffline() {
        val app = start()
        // Theatre is tab index 3, and its wait expects two category pages.
        var pager = tab(app.get(), R.id.navigation_theatre, 3, 2)
        assertEquals(listOf("À l'affiche", "Actualités"), titles(pager))
        val lanes = list(page(pager, 0) as NewsSubFragment)
        waitUntil { count(lanes) == 4 }
        assertEquals(listOf(2, 1, 4, 0), types(lanes))
        // The news page keeps its list under recycler_view, not recyclerView.
        val news = list(page(pager, 1) as NewsOnlyFragment, R.id.recycler_view)
        // The first load shows 21 rows. Scrolling to row 20 loads the next page and reaches 26, so
        // that page adds 5 rows.
        waitUntil { count(news) == 21 }
        row(news, 20)
        waitUntil { count(news) == 26 }
        assertEquals("Brève n°25 : la scène cette semaine", text(row(news, 25), R.id.text_title))
        news.scrollToPosition(0)
        // After scrolling back to the top, a refresh reloads page 1 and drops back to 21 rows
        // instead of adding more.
        refresh(page(pager, 1))
        waitUntil { count(news) == 21 }

        // With the server down, the activity is torn down and a new one is built. Its tabs still
        // fill from cache with the same counts, and the failed requests surface as the net_error
        // toast.
        TestServer.stop()
        try {
            app.pause().stop().destroy()
            val offline = start().get()
            pager = tab(offline, R.id.navigation_theatre, 3, 2)
            waitUntil { count(list(page(pager, 0))) == 4 }
            waitUntil { count(list(page(pager, 1), R.id.recycler_view)) == 21 }
            waitUntil { ShadowToast.getTextOfLatestToast() == offline.getString(R.string.net_error) }
        } finally { TestServer.server.start(port) }
    }

    @Test
    fun tabStripShowsOnceTheNetworkBringsMoreCategoriesThanCached() {
        get(UserSession::class.java).database.putObject("navigationNews3",
            GetNavigateResponse().apply { data = arrayListOf(CategoryItem().apply { id = 41; name = "À l'affiche" }) })
        // The cache now holds a single category under navigationNews3.
        val main = start().get()
        waitUntil { main.hasNavigateData }
        // The server is down only while the tab loads, so the tab is built from that cached
        // category and its strip is hidden.
        TestServer.stop()
        val pager = try { tab(main, R.id.navigation_theatre, 3, 1) } finally { TestServer.server.start(port) }
        val theatre = main.tabFragments[3] as NewsFragment
        assertEquals(View.GONE, theatre.tabLayout.visibility)
        // loadNews with the server back brings two categories, and with two pages the strip is
        // visible.
        theatre.loadNews()
        waitUntil { pager.adapter!!.count == 2 }
        assertEquals(View.VISIBLE, theatre.tabLayout.visibility)
    }

    @Test
    fun failedLaterPageIsAskedForAgain() {
        val main = start().get()
        val news = CategoryItem().apply { id = 42; type = 2 }
        // Runs the same check on a news list and a video list, each opened alone under back-stack
        // name list for category 42.
        for ((f, id) in listOf(NewsOnlyFragment.newInstance(news) to R.id.recycler_view, VideoSubFragment.newInstance(news) to R.id.recyclerView)) {
            main.openFragment(f, "list")
            shadowOf(Looper.getMainLooper()).idle()
            val r = list(f, id)
            // At least 20 rows means a first page is in, and n keeps that count.
            waitUntil { count(r) >= 20 }
            val n = count(r)
            ShadowToast.reset()
            TestServer.stop()
            try {
                // Scrolling to the last row with the server down makes the next page request fail
                // and toast net_error.
                row(r, n - 1)
                waitUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.net_error) }
            } finally { TestServer.server.start(port) }
            // the next scroll asks for the failed page again, not the one after it
            row(r, 0)
            row(r, n - 1)
            // Exactly n + 5 rows means one more page arrived after the failure.
            waitUntil { count(r) == n + 5 }
        }
    }

    @Test
    fun studioReplyAfterLeavingIsDropped() {
        val app = start()
        val studio = app.get().studioFragment
        waitUntil { count(list(studio)) == 3 }
        TestServer.stop()
        try {
            // The refresh is started with the server down, so its request can only fail.
            refresh(studio)
            // the refresh's failure arrives once the screen is gone
            app.pause().stop().destroy()
            // Passes once every content call has ended and the looper is idle. Handling the late
            // failure must not throw after the fragment is gone.
            waitUntil { contentCallsDone() && shadowOf(Looper.getMainLooper()).isIdle }
        } finally { TestServer.server.start(port) }
    }

    @Test
    fun theatreSpinnerEndsWhenNavigationFailsAndRefreshAsksAgain() {
        val main = start().get()
        waitUntil { main.hasNavigateData }
        // Opened while the server is down, so the theatre's navigation request fails.
        val theatre = TheatreFragment.newInstance()
        val spinner = { theatre.requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout) }
        TestServer.stop()
        try {
            main.openFragment(theatre, "theatre")
            shadowOf(Looper.getMainLooper()).idle()
            // The spinner must stop even though navigation failed.
            waitUntil { !spinner().isRefreshing }
        } finally { TestServer.server.start(port) }
        // Set by hand because refresh calls the listener directly. The final wait needs both the 4
        // rows and the spinner cleared.
        spinner().isRefreshing = true
        refresh(theatre)
        waitUntil { count(list(theatre)) == 4 && !spinner().isRefreshing }
    }

    @Test
    fun videoTabStartsWithLiveChannelSchedule() {
        // Video is tab index 1 with three categories, and the first is a live schedule of three
        // rows.
        val pager = tab(start().get(), R.id.navigation_video, 1, 3)
        assertEquals(listOf("Télé en direct", "Reportages", "Documentaires"), titles(pager))
        val schedule = list(page(pager, 0) as LiveProgramFragment)
        waitUntil { count(schedule) == 3 }
        // Only rows 1 and 2 are read for times.
        assertEquals(listOf("08:00", "20:30"), (1..2).map { text(row(schedule, it), R.id.text_time) })
        val videos = list(page(pager, 1) as VideoSubFragment)
        waitUntil { count(videos) == 3 }
    }

    @Test
    fun audioTabLiveChannelThenPodcasts() {
        // Audio is tab index 2 with two categories: a grid of 4, then 2 lanes.
        val pager = tab(start().get(), R.id.navigation_audio, 2, 2)
        assertEquals(listOf("Radio en direct", "Podcasts"), titles(pager))
        val grid = list(page(pager, 0) as AudioSubFragment)
        waitUntil { count(grid) == 4 }
        val lanes = list(page(pager, 1) as NewsSubFragment)
        waitUntil { count(lanes) == 2 }
        assertEquals(listOf(3, 0), types(lanes))
    }

    /**
     * Builds a LaneItem with the given ad, style, row and showDetail values and `items`
     * ContentItems numbered from 1. laneTypeRules varies only these fields.
     */
    private fun lane(ad: Int = 0, style: Int = 0, row: Int = 0, items: Int = 1, detail: Int = 0) = LaneItem().apply {
        this.ad = ad; this.style = style; this.row = row; showDetail = detail; id = 601; title = "Dossier"
        data = ArrayList((1..items).map { i -> ContentItem().apply { id = i; type = 2; title = "t$i" } })
    }

    @Test
    fun laneTypeRules() {
        val main = start().get()
        val parent = main.findViewById<FrameLayout>(R.id.container)
        val lanes = CategoryLaneAdapter(main, get(UserSession::class.java), get(MediaManager::class.java))
        lanes.setEntities(listOf(lane(ad = 1, style = 1, row = 1), lane(style = 0, row = 3), lane(style = 1, row = 0),
            lane(style = 1, row = 0, items = 2), lane(style = 1, row = 3, items = 15), lane(style = 1, row = 1), lane(style = 3, row = 0, items = 15, detail = 1),
            lane(style = 2, row = 2, items = 15), lane(style = 0, items = 15)))
        // Expected view type per lane in order. For example, the first lane (ad 1, style 1, row 1)
        // is type 2, and the last (style 0, 15 items) is type 3.
        assertEquals(listOf(2, 3, 4, 0, 5, 1, 0, 0, 3), (0 until lanes.itemCount).map { lanes.getItemViewType(it) })
        // Creates and binds a holder for lane i outside any RecyclerView, so inner lists can be
        // read without scrolling.
        fun holder(i: Int) = lanes.createViewHolder(parent, lanes.getItemViewType(i)).also { lanes.bindViewHolder(it, i) }.itemView
        fun inner(i: Int) = holder(i).findViewById<RecyclerView>(R.id.recyclerView)
        // Lane 6 (style 3, 15 items, detail on) shows only 12 items, in a vertical grid of 3
        // columns.
        val grid = inner(6)
        assertEquals(12, count(grid))
        assertEquals(3 to RecyclerView.VERTICAL, (grid.layoutManager as GridLayoutManager).let { it.spanCount to it.orientation })
        // Lane 7 (style 2, row 2) keeps all 15 items in a horizontal grid of 2 rows and hides its
        // more button.
        val rows = inner(7)
        assertEquals(15, count(rows))
        assertEquals(2 to RecyclerView.HORIZONTAL, (rows.layoutManager as GridLayoutManager).let { it.spanCount to it.orientation })
        assertEquals(LinearLayoutManager::class.java, inner(3).layoutManager!!.javaClass)
        // Lanes 4 and 8 also cap their 15 items at 12.
        assertEquals(listOf(12, 12), listOf(inner(4), inner(8)).map { count(it) })
        assertEquals(View.GONE, holder(7).findViewById<View>(R.id.button_more).visibility)
        // The more button on lane 6 opens a LaneDetailFragment.
        holder(6).findViewById<View>(R.id.button_more).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.supportFragmentManager.fragments.last() is LaneDetailFragment)

        val mixed = MixedLaneAdapter(main, get(MediaManager::class.java), get(UserSession::class.java))
        fun item(type: Int, heavy: Int = 0, url: String = "") = ContentItem().apply { this.type = type; this.heavy = heavy; this.url = url }
        mixed.setData(listOf(item(2)), listOf(item(1, 1, "a.MP4"), item(1, 1, "a.png"), item(7), item(4), item(2)))
        // One header entry plus five items gives six types, with the header first. The heavy MP4
        // item is type 3, while the heavy png item shares type 2 with the type 7 item.
        assertEquals(listOf(1, 3, 2, 2, 4, 0), (0 until mixed.itemCount).map { mixed.getItemViewType(it) })
    }
}
