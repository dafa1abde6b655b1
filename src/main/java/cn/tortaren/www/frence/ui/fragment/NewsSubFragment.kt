/*
 * Shows one category's news in a pull-to-refresh list, filled both from a local cache and from the
 * network. newInstance stores the CategoryItem in the arguments, and onCreate reads it back.
 * onViewCreated then builds the adapter and starts the first load through a posted refresh.
 * fetchData starts the network call and also reads the cached reply on an io thread; both results
 * go through updateAdapter, and a successful network reply is written back to the cache. Video
 * playback goes through GSYVideoManager: ScrollListener releases the playing video once its row
 * leaves the screen, and onDestroyView releases all videos.
 */
package cn.tortaren.www.frence.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import adapter.CategoryLaneAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.NewsApiClient
import app.callback.ResultCallback
import app.feed.holder.VideoViewHolder
import app.model.UserSession
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.media.MediaManager
import cn.tortaren.www.frence.model.CategoryItem
import cn.tortaren.www.frence.network.response.GetNavigateContentResponse
import com.shuyu.gsyvideoplayer.GSYVideoManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.getKoin
import app.base.BaseFragment

class NewsSubFragment : BaseFragment() {

    /**
     * Set from the arguments in onCreate; while it is null, fetchData does nothing and the list
     * stays empty.
     */
    var category: CategoryItem? = null
    private val cache: UserSession = getKoin().get()
    private val mediaManager: MediaManager = getKoin().get()
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var adapter: CategoryLaneAdapter

    /**
     * Resolved on first use, which is the first fetchData call.
     */
    private val service: NewsApiClient by lazy { getKoin().get<NewsApiClient>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Reads the key that newInstance writes, so the fragment should be created through
            // newInstance.
            category = it.getSerializable("category") as CategoryItem
        }
    }

    private fun fetchData() {
        category?.let { item ->
            service.getNavigateContent(id = item.id, callback = object : ResultCallback<GetNavigateContentResponse> {
                override fun onError(e: Throwable?) {
                    refreshLayout.isRefreshing = false
                    Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show()
                }

                override fun onSuccess(response: GetNavigateContentResponse?) {
                    refreshLayout.isRefreshing = false
                    response?.let {
                        updateAdapter(it)
                        // Stored under "list" plus the id, so id 7 gives the key "list7", the same
                        // key the cache read below uses.
                        cache.database.putObject("list${item.id}", response)
                    }
                }

            })

            // Shows the cached list for this category while the network request runs
            Observable.create<GetNavigateContentResponse> {
                // Runs on an io thread; a missing or differently typed object emits nothing, so
                // the stream just completes and the list is left as it is.
                val response = cache.database.getObject("list${item.id}")
                if (response is GetNavigateContentResponse) {
                    it.onNext(response)
                }
                it.onComplete()
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateAdapter(it)
                }
        }
    }

    private fun updateAdapter(response: GetNavigateContentResponse){
        // An empty data list keeps the current entries on screen instead of clearing them.
        if (response.data.size > 0){
            adapter.setEntities(response.data)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops any video from this list once its view is gone.
        releasePlayer()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val session: UserSession = getKoin().get()

        recyclerView = view.findViewById(R.id.recyclerView)
        val linearLayoutManager = LinearLayoutManager(requireActivity())
        recyclerView.layoutManager = linearLayoutManager
        adapter = CategoryLaneAdapter(requireActivity(), session, mediaManager)
        recyclerView.adapter = adapter
        refreshLayout = view.findViewById(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener {
            fetchData()
        }
        recyclerView.addOnScrollListener(ScrollListener(linearLayoutManager, this))
        // Posting waits until the layout is attached, and the spinner is switched on by hand with
        // fetchData called directly, since setting isRefreshing does not call the refresh
        // listener.
        refreshLayout.post {
            refreshLayout.isRefreshing = true
            fetchData()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(categoryItem: CategoryItem): NewsSubFragment {
            val fragment = NewsSubFragment()
            val args = Bundle()
            args.putSerializable("category", categoryItem)
            fragment.arguments = args
            return fragment
        }
    }

    // Releases the playing video once its item scrolls out of view
    class ScrollListener(
        private val manager: LinearLayoutManager,
        private val fragment: NewsSubFragment
    ) : RecyclerView.OnScrollListener() {

        /**
         * Both values are refreshed on every scroll event from the layout manager.
         */
        var firstVisible = 0
        var lastVisible = 0
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            firstVisible = manager.findFirstVisibleItemPosition()
            lastVisible = manager.findLastVisibleItemPosition()

            // Acts only when the player reports a position of 0 or more.
            if (GSYVideoManager.instance().playPosition >= 0) {
                val currentPosition = GSYVideoManager.instance().playPosition
                // Only videos tagged by VideoViewHolder count, and only when their row is outside
                // the visible range; for example, a video playing at position 3 while rows 5 to 9
                // are visible is released.
                if (GSYVideoManager.instance().playTag == VideoViewHolder.TAG &&
                    (currentPosition < firstVisible || currentPosition > lastVisible)
                ) {
                    // A video in full screen keeps playing while the list scrolls behind it.
                    if (!GSYVideoManager.isFullState(fragment.requireActivity())) {
                        GSYVideoManager.releaseAllVideos()
                        // Rebinds that row so it is drawn again after the release.
                        fragment.adapter.notifyItemChanged(currentPosition)
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_news_sub, container, false)
    }

    private fun releasePlayer(){
        GSYVideoManager.releaseAllVideos()
    }
}
