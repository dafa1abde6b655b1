/*
 * Shows a paged list of videos for one category in a swipe-to-refresh RecyclerView. onCreate reads
 * the category from the arguments, then onViewCreated builds the list and posts the first load.
 * Pull-to-refresh and scrolling near the end both call loadNews, which shares the page counter
 * with its callbacks. loadNews sends the network request and, for page 1, also renders a cached
 * copy; renderNews replaces the list on page 1 and appends on later pages. The loading and hasMore
 * flags gate scroll loads, and the global video player is released when its row leaves the screen
 * or the view is destroyed.
 */
package cn.tortaren.www.frence.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import adapter.VideoLaneAdapter

import app.api.NewsApiClient
import app.callback.ResultCallback
import app.feed.holder.VideoViewHolder
import app.model.UserSession

import app.base.BaseFragment

import cn.tortaren.www.frence.MainActivity
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.media.MediaManager
import cn.tortaren.www.frence.model.CategoryItem
import cn.tortaren.www.frence.network.response.GetNewsResponse

import com.shuyu.gsyvideoplayer.GSYVideoManager

import io.reactivex.Observable

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject

class VideoSubFragment : BaseFragment() {


    companion object {
        @JvmStatic
        fun newInstance(category: CategoryItem): VideoSubFragment {
            return VideoSubFragment().apply {
                setArguments(Bundle().apply {
                    putSerializable("category", category )
                })
            }
        }
    }


    /**
     * Filled from the arguments in onCreate; while it is null, loadNews sends no request.
     */
    var category : CategoryItem?=null


    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var refreshLayout: SwipeRefreshLayout
    /**
     * Last visible adapter position, refreshed on every scroll event and used for both the player
     * check and the load trigger.
     */
    private var lastVisiblePosition: Int = 0

    private lateinit var adapter: VideoLaneAdapter


    private val newsRepository :NewsApiClient by inject()
    /**
     * The page counter is shared by refresh, scrolling and both callbacks; callbacks compare it
     * with their captured requestedPage to detect a reset.
     */
    private var page = 1

    private var totalItemCount: Int = 0
    /**
     * Set to true when a request starts and cleared by either callback; while it is true,
     * scrolling starts no further load.
     */
    private var loading = false
    private var hasMore = true
    /**
     * For example, with 20 items a load starts once the last visible position reaches 15, because
     * 20 <= 15 + 5.
     */
    private var visibleThreshold = 5
    private val mediaManager :MediaManager = get()
    /**
     * Both values are fetched from Koin when the fragment is constructed, while newsRepository is
     * resolved lazily on first use.
     */
    private val newsCache: UserSession = get()



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { category = it.getSerializable("category") as CategoryItem }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the global player so playback does not outlive the list's views.
        releaseVideo()
    }

    private fun loadNews() {
        loading = true
        val requestedPage = page
        // Set once a network reply has been rendered, so that a slower cache read is filtered out
        // and cannot overwrite it.
        var fresh = false
        category?.let {
            newsRepository.getNews(it.id, page, object : ResultCallback<GetNewsResponse> {
                override fun onError(t: Throwable?) {
                    if (view == null) return
                    // The failed page is asked for again by the next scroll.
                    if (requestedPage == page && page > 1) page--
                    refreshLayout.isRefreshing = false
                    loading = false
                    Toast.makeText(activity,R.string.net_error, Toast.LENGTH_SHORT).show()
                }

                override fun onSuccess(response: GetNewsResponse?) {
                    // A late reply for a page that a refresh has since reset, or for a view that
                    // is gone, is dropped.
                    if (requestedPage != page || view == null) return
                    refreshLayout.isRefreshing = false
                    loading = false
                    response?.let {response->
                        fresh = true
                        renderNews(response)
                        if (page==1){
                            // Only the first page is stored, keyed by the category id from the
                            // outer let, which is the key the cache read below uses.
                            newsCache.database.putObject("news${it.id}",response)
                        }
                    }
                }
            })

            // On the first page the cached response for this category is read off the main thread
            // and rendered, so the list has content before the network replies; both paths use
            // setItems, and the cached copy is dropped once the network's page 1 is shown.
            if (page == 1) {
                Observable.create<GetNewsResponse> { emitter ->
                    val cached = newsCache.database.getObject("news${it.id}")
                    if (cached is GetNewsResponse) {
                        emitter.onNext(cached)
                    }
                    emitter.onComplete()
                }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter { page == 1 && !fresh && view != null }
                    .subscribe {response->
                        renderNews(response)
                    }
            }

        }
    }

    private fun renderNews(response :GetNewsResponse) {
        val data = response.data
        // Uses the current page rather than the page the reply was for; the callers' page checks
        // keep these the same.
        if (page == 1) {
            adapter.setItems(data.data)
        } else {
            // An empty later page sets hasMore to false, which stops scroll loads until a refresh
            // sets it back to true.
            if (data.data.isEmpty()) {
                hasMore = false
                Toast.makeText(
                    activity,
                    R.string.no_more_data,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                adapter.appendItems(data.data)
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recyclerView)
        layoutManager = LinearLayoutManager(requireActivity())
        recyclerView.layoutManager = layoutManager
        adapter = VideoLaneAdapter(requireActivity() as? MainActivity)
        recyclerView.adapter = adapter

        refreshLayout = view.findViewById(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener {
            // Resetting to 1 makes any in-flight reply for a later page fail its requestedPage
            // check, so that reply is dropped.
            page = 1
            loadNews()
            hasMore = true
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var firstVisibleItem = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                // A negative playPosition means no row is currently tracked as playing.
                if(GSYVideoManager.instance().playPosition>=0){
                    val playPosition = GSYVideoManager.instance().playPosition
                    // When the tracked playPosition is a video row and has scrolled outside the
                    // visible range, the player is released with the same call as releaseVideo and
                    // its row is rebound.
                    if(GSYVideoManager.instance().playTag ==  VideoViewHolder.TAG&&!(playPosition in firstVisibleItem..lastVisiblePosition)){
                        // In full-screen playback the player is kept, even though its row has
                        // scrolled off screen.
                        if(!GSYVideoManager.isFullState(requireActivity())){
                            GSYVideoManager.releaseAllVideos()
                            adapter.notifyItemChanged(playPosition)
                        }
                    }
                }
                totalItemCount = layoutManager.itemCount
                // This runs on every scroll event, so the loading flag is what prevents the same
                // page from being requested twice.
                if (!loading && totalItemCount <= (lastVisiblePosition + visibleThreshold) &&hasMore) {
                    page ++
                    loadNews()
                }
            }
        })
        // Posting defers the first load until the layout is attached, so the refresh spinner is
        // shown while it runs.
        refreshLayout.post {
            refreshLayout.isRefreshing = true
            loadNews()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is not attached here; the fragment manager adds it to the container.
        return inflater.inflate(R.layout.fragment_news_sub, container, false)
    }



    /**
     * The static call releases whatever GSY player is active, not only one started from this list.
     */
    private fun releaseVideo(){
        //调用全局释放播放器
        GSYVideoManager.releaseAllVideos()
    }


}
