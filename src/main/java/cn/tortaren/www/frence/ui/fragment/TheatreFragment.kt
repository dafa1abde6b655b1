/*
 * Shows a pull-to-refresh list of category lanes. After the view is created, a posted refresh asks
 * the server for navigation categories using the fourth category held by the injected session, and
 * then asks for the content of the first category it receives. Each request runs alongside a read
 * of the last reply stored in the session's database, and the `loaded` and `fresh` flags let that
 * stored copy show only until the network reply has been handled. A scroll listener stops a video
 * from `VideoViewHolder` once its row leaves the screen. `createLanes` builds a fixed in-memory
 * list of sample lanes.
 */
package cn.tortaren.www.frence.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.api.NewsApiClient
import app.callback.ResultCallback
import app.feed.holder.VideoViewHolder
import app.model.UserSession
import app.base.BaseFragment
import adapter.CategoryLaneAdapter

import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.media.MediaManager
import cn.tortaren.www.frence.model.CategoryItem
import cn.tortaren.www.frence.model.ContentItem
import cn.tortaren.www.frence.model.LaneItem
import cn.tortaren.www.frence.network.response.GetNavigateContentResponse
import cn.tortaren.www.frence.network.response.GetNavigateResponse

import com.shuyu.gsyvideoplayer.GSYVideoManager

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.JvmStatic

import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject

class TheatreFragment : BaseFragment() {
    /**
     * Set in onViewCreated; reading any of these three before that throws, so the scroll listener
     * and callbacks rely on the view having been created first.
     */
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: CategoryLaneAdapter
    /**
     * Becomes true only after a network navigation reply with data; until then cached navigation
     * may replace `categories` and navigation errors still trigger a content load.
     */
    private var loaded = false
    /**
     * Resolved lazily on first use.
     */
    private val repository: NewsApiClient by inject()
    /**
     * Resolved eagerly from Koin when the fragment is constructed. It supplies the category list
     * that loadNavigation reads and the database used as a key-value cache under
     * "navigationTheatre" and "list" plus a category id.
     */
    private val navigationCache: UserSession = get()
    /**
     * Passed on to the adapter; the fragment itself makes no other use of it.
     */
    private val mediaManager: MediaManager = get()
    /**
     * Always replaced with a whole non-empty list, never emptied again, so once it has items index
     * 0 always exists for loadContent.
     */
    private var categories = arrayListOf<CategoryItem>()

    /**
     * Keeps the layout manager to read visible positions and the fragment to reach its activity
     * and adapter.
     */
    class ScrollListener(private val manager: LinearLayoutManager, private val fragment: TheatreFragment) :
        RecyclerView.OnScrollListener() {
        // Refreshed on every scroll event; they hold the last range seen, starting at 0 before any
        // scroll.
        var firstVisible: Int = 0
        var lastVisible: Int = 0

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // With no visible rows both calls return -1, so any playing position then counts as
            // off-screen.
            firstVisible = manager.findFirstVisibleItemPosition()
            lastVisible = manager.findLastVisibleItemPosition()
            if (GSYVideoManager.instance().playPosition >= 0) {//空闲的时候，是-1
                val position = GSYVideoManager.instance().playPosition
                // Only players tagged by VideoViewHolder are affected, and nothing is released
                // while in full screen. Example: a video playing at position 2 while rows 5 to 9
                // are visible is released.
                if (GSYVideoManager.instance().playTag == VideoViewHolder.TAG &&
                    (position < firstVisible || position > lastVisible) &&
                    !GSYVideoManager.isFullState(fragment.requireActivity())
                ) {
                    GSYVideoManager.releaseAllVideos()
                    // Rebinding the row lets its holder redraw in the stopped state after the
                    // players are released.
                    fragment.adapter.notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * The Observable subscriptions below discard their Disposable, which is what the lint
     * suppression covers.
     */
    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fetched from Koin separately from `navigationCache`; it is handed only to the adapter.
        val session: UserSession = get()
        recyclerView = view.findViewById(R.id.recyclerView)
        val manager = LinearLayoutManager(requireActivity())
        recyclerView.layoutManager = manager
        adapter = CategoryLaneAdapter(requireActivity(), session, mediaManager)
        recyclerView.adapter = adapter

        refreshLayout = view.findViewById(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener(
            SwipeRefreshLayout.OnRefreshListener {
                // Without categories, for example after a failed navigation request, navigation is
                // asked for again.
                if (categories.isEmpty()) loadNavigation() else loadContent()
            })

        // The listener gets the fragment itself so it can call requireActivity and reach the
        // adapter.
        recyclerView.addOnScrollListener(ScrollListener(manager, this))
        // Posting defers the first load until the layout has been queued, so setting the spinner
        // takes effect on an attached view.
        refreshLayout.post { startRefresh() }
    }

    /**
     * Used for the first load only. A swipe shows its own spinner and calls the loaders directly.
     */
    @SuppressLint("CheckResult")
    private fun startRefresh() {
        refreshLayout.isRefreshing = true
        loadNavigation()
    }

    private fun loadNavigation() {
        // Index 3 is read below, so at least four categories are required; with fewer, nothing is
        // requested and the spinner is turned off.
        if (navigationCache.categories.size > 3) {
            // The first argument is passed unchanged; the second is the id of the session's fourth
            // category.
            repository.getNavigate(2, navigationCache.categories.get(3).id, object :
                ResultCallback<GetNavigateResponse> {
                override fun onError(e: Throwable?) {
                    // On failure, content is loaded from whatever categories are already held; if
                    // there are none, loadContent only turns the spinner off.
                    if (!loaded) {
                        loadContent()
                    }
                }

                override fun onSuccess(response: GetNavigateResponse?) {
                    // A reply without categories is handled as a failure.
                    if (response == null || response.data.isEmpty()) return onError(null)
                    if (response != null) {
                        if (response.data.isNotEmpty()) {
                            // Stored before any comparison, so the next cached read sees this
                            // reply even when the list shown does not change.
                            navigationCache.database.putObject("navigationTheatre", response)
                            // Once loaded, categories are replaced only when the count differs.
                            // Example: five shown and five returned leaves the list and content
                            // untouched even if ids changed; six returned replaces them and
                            // reloads content.
                            if (!loaded || categories.size != response.data.size) {
                                categories = response.data
                                loadContent()
                            }
                            // Set after the reload, so later errors no longer call loadContent and
                            // cached navigation is ignored.
                            loaded = true
                        }
                    }
                }
            })

            // Show the cached navigation while the request is running
            Observable
                .create(
                    ObservableOnSubscribe<GetNavigateResponse> { emitter ->
                        val response = navigationCache.database.getObject("navigationTheatre")
                        // A missing entry or an object of another type emits nothing; the stream
                        // just completes.
                        if (response is GetNavigateResponse) {
                            emitter.onNext(response)
                        }
                        emitter.onComplete()
                    }
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { response ->
                    if (response.data.isNotEmpty() && !loaded) {
                        categories = response.data
                        loadContent()
                    }
                })
        } else refreshLayout.isRefreshing = false
    }

    @SuppressLint("CheckResult")
    private fun loadContent() {
        // Only the first category's content is fetched and shown; with no categories there is no
        // request and no cache read, and the spinner is turned off.
        if (categories.size > 0) {
            // A reply for a category that has since been replaced is dropped, and the cached copy
            // only shows until the network's reply has.
            val id = categories.get(0).id
            // Captured by both the network callback and the cache subscriber; it is set once the
            // network content has been shown, after which the cached copy is skipped.
            var fresh = false
            repository.getNavigateContent(id, object :
                ResultCallback<GetNavigateContentResponse> {
                // An error only stops the spinner; whatever content or cached copy is on screen
                // stays.
                override fun onError(e: Throwable?) {
                    refreshLayout.isRefreshing = false
                }

                override fun onSuccess(response: GetNavigateContentResponse?) {
                    refreshLayout.isRefreshing = false
                    // Comparing against the current first category drops replies for an id that
                    // has since been replaced.
                    if (response != null && categories.get(0).id == id) {
                        fresh = true
                        bindContent(response)
                        // Written after binding under "list" followed by the id, for example
                        // "list7" for id 7, the same key the cache read below uses.
                        navigationCache.database.putObject("list" + id, response)
                    }
                }
            })

            // Show the cached content while the request is running
            Observable
                .create(
                    ObservableOnSubscribe<GetNavigateContentResponse> { emitter ->
                        val response = navigationCache.database.getObject("list" + id)
                        if (response is GetNavigateContentResponse) {
                            emitter.onNext(response)
                        }
                        emitter.onComplete()
                    }
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { response ->
                    if (!fresh && categories.get(0).id == id) bindContent(response)
                })
        } else refreshLayout.isRefreshing = false
    }

    /**
     * An empty reply leaves the previously shown entities in place instead of clearing the list.
     */
    private fun bindContent(response: GetNavigateContentResponse) {
        if (response.data.size > 0) {
            adapter.setEntities(response.data)
        }
    }

    /**
     * Returns eight lanes in a fixed order: a headline image lane with four items, a titled lane
     * with twelve, four video lanes with one item each, an ad lane and a document lane with eight
     * items. Nothing is read from the network or cache.
     */
    private fun createLanes(): List<LaneItem> {
        val lanes = mutableListOf<LaneItem>()

        // `showTitle`, `row` and `style` are only assigned here; their meaning lies in whatever
        // reads the LaneItem.
        val laneImageHeadline = LaneItem()
        laneImageHeadline.showTitle = 0
        laneImageHeadline.row = 1
        laneImageHeadline.style = 1
        var item = ContentItem()
        item.title = "Introducing Why We Love the Tang Dynasty"
        item.pic = "http://cdn.media.example/image/2009/1600237196529.jpg"
        laneImageHeadline.data.add(item)
        // A new ContentItem is created before each set of assignments; reusing the old object
        // would change the item already added to the lane.
        item = ContentItem()
        item.title = "家乡好丨广西柳州丨“旅行团”最爱环江螺蛳粉"
        item.pic = "http://cdn.media.example/image/2009/1601364005447.jpg"
        laneImageHeadline.data.add(item)
        item = ContentItem()
        item.title = "喜德归来，椒香辉映"
        item.pic = "http://cdn.media.example/image/2009/1600671622705.JPG"
        laneImageHeadline.data.add(item)
        item = ContentItem()
        item.title = "一天"
        item.pic = "http://cdn.media.example/image/2010/1602051262618.jpeg"
        laneImageHeadline.data.add(item)
        lanes.add(laneImageHeadline)

        val popularLane = LaneItem()
        popularLane.title = "Most popular"
        popularLane.style = 2
        popularLane.row = 2
        var popularItem = ContentItem()
        popularItem.title = "How to keep your desk organized"
        popularItem.pic = "http://cdn.media.example/image/2010/1603262468985.jpg"
        popularLane.data.add(popularItem)
        popularItem = ContentItem()
        popularItem.title = "Headline News 2020/10/21 10 PM"
        popularItem.pic = "http://cdn.media.example/image/2010/1603286242291.jpg"
        popularLane.data.add(popularItem)
        popularItem = ContentItem()
        popularItem.title = "Watch out for pandemic fatigue"
        popularItem.pic = "http://cdn.media.example/image/2010/1603176749308.jpg"
        popularLane.data.add(popularItem)
        popularItem = ContentItem()
        popularItem.title = "The Beijing Hour 2020/10/21"
        popularItem.pic = "http://cdn.media.example/image/2010/1603244122800.jpg"
        popularLane.data.add(popularItem)

        popularItem = ContentItem()
        popularItem.title = "Indonesian President rejects US request to host spy planes."
        popularItem.pic = "http://cdn.media.example/image/1904/1555492366615.jpg"
        popularLane.data.add(popularItem)
        popularItem = ContentItem()
        popularItem.title = "The Beijing Hour 2020/10/22"
        popularItem.pic = "http://cdn.media.example/image/2010/1603328528528.jpg"
        popularLane.data.add(popularItem)
        popularItem = ContentItem()
        popularItem.title = "Headline News 2020/10/21 10 AM"
        popularItem.pic = "http://cdn.media.example/image/2010/1603245824558.jpg"
        popularLane.data.add(popularItem)
        popularItem = ContentItem()
        popularItem.title = "美文阅读 | 钗头凤 Tune: Phoenix Hairpin (陆游、唐婉)"
        popularItem.pic = "http://cdn.media.example/image/2010/1603181869331.jpg"
        popularLane.data.add(popularItem)

        popularItem = ContentItem()
        popularItem.title = "Headline News 2020/10/20 10 PM"
        popularItem.pic = "http://cdn.media.example/image/2010/1603198109885.jpg"
        popularLane.data.add(popularItem)
        popularItem = ContentItem()
        popularItem.title = "Aging population gives boost to travel sector"
        popularItem.pic = "http://cdn.media.example/image/2010/1603090314501.jpg"
        popularLane.data.add(popularItem)
        popularItem = ContentItem()
        popularItem.title = "US power in Asia Pacific falls amid mishandling of Covid19."
        popularItem.pic = "http://cdn.media.example/image/2010/1603182923801.png"
        popularLane.data.add(popularItem)
        popularItem = ContentItem()
        popularItem.title = "美文阅读 | 送别 Au Revoir (李叔同)"
        popularItem.pic = "http://cdn.media.example/image/2010/1602830237655.jpg"
        popularLane.data.add(popularItem)

        lanes.add(popularLane)

        // Each video lane holds exactly one item that also carries a video url, a category and a
        // date, with row set to 0.
        val video1 = LaneItem()
        video1.title = "Video1"
        video1.style = 1
        video1.row = 0
        var videoItem = ContentItem()
        videoItem.title = "老师，您教我钓鱼吧"
        videoItem.pic = "http://cdn.media.example/image/2009/1599706792979.jpg"
        videoItem.url =
            "http://cdn.media.example//ueditor/video/2009/6cf22691-d71b-3cff-c6bc-826f330aef34.mp4"
        videoItem.category = "莉莉"
        videoItem.date = "2020-09-10"
        video1.data.add(videoItem)
        lanes.add(video1)

        val video2 = LaneItem()
        video2.title = "Video2"
        video2.style = 1
        video2.row = 0
        videoItem = ContentItem()
        videoItem.title = "视频｜电影人黄岳泰给青年电影人的寄语"
        videoItem.pic = "http://cdn.media.example/image/2009/1599451301184.png"
        videoItem.url =
            "http://cdn.media.example//ueditor/video/2009/0c7ed1df-b1e9-dbaf-6384-17410a783f23.MOV"
        videoItem.category = "阿明"
        videoItem.date = "2020-09-07"
        video2.data.add(videoItem)
        lanes.add(video2)

        val video3 = LaneItem()
        video3.title = "Video3"
        video3.style = 1
        video3.row = 0
        videoItem = ContentItem()
        videoItem.title = "视频｜电影人黄岳泰谈电影摄影"
        videoItem.pic = "http://cdn.media.example/image/2009/1599452043525.png"
        videoItem.url =
            "http://cdn.media.example//ueditor/video/2009/e3c9750e-76ae-2a65-f488-287b802c0e51.MOV"
        videoItem.category = "阿明"
        videoItem.date = "2020-09-07"
        video3.data.add(videoItem)
        lanes.add(video3)

        val video4 = LaneItem()
        video4.title = "Video4"
        video4.style = 1
        video4.row = 0
        videoItem = ContentItem()
        videoItem.title = "只要不欢天喜地，就马上值得怀疑？"
        videoItem.pic = "http://cdn.media.example/image/2008/1598324082639.jpg"
        videoItem.url =
            "http://cdn.media.example//ueditor/video/2008/c3296259-b184-17d4-bf32-0a4136a3e173.mp4"
        videoItem.category = "莉莉"
        videoItem.date = "2020-08-25"
        video4.data.add(videoItem)
        lanes.add(video4)

        // Only `ad` and one picture are set, so title, style and row keep their LaneItem defaults.
        val ad = LaneItem()
        ad.ad = 1
        val entityAd = ContentItem()
        entityAd.pic = "http://cdn.media.example/image/2009/1599706792979.jpg"
        ad.data.add(entityAd)
        lanes.add(ad)

        val doc = LaneItem()
        doc.title = "Document"
        doc.style = 0
        var docItem = ContentItem()
        docItem.title = "Headline News"
        docItem.pic = "http://cdn.media.example/image/1911/1574144724933.jpg"
        docItem.category = "Science"
        docItem.date = "5h ago"
        doc.data.add(docItem)
        docItem = ContentItem()
        docItem.title = "The Beijing Hour"
        docItem.pic = "http://cdn.media.example/image/2002/1581408168749.jpg"
        docItem.category = "Science"
        docItem.date = "5h ago"
        doc.data.add(docItem)
        docItem = ContentItem()
        docItem.title = "Pride and Prejudice"
        docItem.pic = "http://cdn.media.example/image/2009/1600227035590.jpg"
        docItem.category = "Science"
        docItem.date = "5h ago"
        doc.data.add(docItem)
        docItem = ContentItem()
        docItem.title = "Jane Eyre"
        docItem.pic = "http://cdn.media.example/image/2009/1599750684373.jpg"
        docItem.category = "Science"
        docItem.date = "5h ago"
        doc.data.add(docItem)
        docItem = ContentItem()
        docItem.title = "英语E分钟"
        docItem.pic = "http://cdn.media.example/image/1707/1501140012202.jpg"
        docItem.category = "Science"
        docItem.date = "5h ago"
        doc.data.add(docItem)
        docItem = ContentItem()
        docItem.title = "美文阅读 More to Read"
        docItem.pic = "http://cdn.media.example/image/1906/1559699207785.jpg"
        docItem.category = "Science"
        docItem.date = "5h ago"
        doc.data.add(docItem)
        docItem = ContentItem()
        docItem.title = "慢速英语 Special English"
        docItem.pic = "http://cdn-staging.media.example/image/1706/1498477959364.jpg"
        docItem.category = "Science"
        docItem.date = "5h ago"
        doc.data.add(docItem)
        docItem = ContentItem()
        // This last document item gets no picture, so its pic keeps the ContentItem default.
        docItem.title =
            "No pic news 无图新闻 No pic news 无图新闻 No pic news 无图新闻 No pic news 无图新闻 No pic news 无图新闻"
        docItem.category = "Science"
        docItem.date = "5h ago"
        doc.data.add(docItem)
        lanes.add(doc)

        return lanes
    }

    companion object {
        /**
         * Takes no arguments and sets none, so it is the same as calling the constructor.
         */
        @JvmStatic
        fun newInstance(): TheatreFragment = TheatreFragment()
    }

    /**
     * Only delegates; all setup happens in onViewCreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Inflated without attaching to the container, since the fragment manager adds the returned
     * view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_theatre, container, false)
    }
}
