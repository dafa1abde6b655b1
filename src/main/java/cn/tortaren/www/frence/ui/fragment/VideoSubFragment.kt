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
import app.api.ResultCallback
import app.feed.holder.VideoViewHolder
import app.model.UserSession

import base.BaseFragment

import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.media.MediaManager
import cn.tortaren.www.frence.model.CategoryItem
import cn.tortaren.www.frence.network.response.GetNewsResponse

import com.shuyu.gsyvideoplayer.b_2

import di.z_2

import gi.a_2

import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject

class VideoSubFragment : BaseFragment() {


    companion object {
        @JvmStatic
        fun newInstance(category: CategoryItem): VideoSubFragment {
            return VideoSubFragment().apply {
                l2(Bundle().apply {
                    putSerializable("category", category )
                })
            }
        }
    }


    var category : CategoryItem?=null


    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var refreshLayout: SwipeRefreshLayout
    private var lastVisiblePosition: Int = 0

    private lateinit var adapter: VideoLaneAdapter


    private val newsRepository :NewsApiClient by inject()
    private var page = 1

    private var totalItemCount: Int = 0
    private var loading = false
    private var hasMore = true
    private var visibleThreshold = 5
    private val mediaManager :MediaManager = get()
    private val newsCache: UserSession = get()



    override fun T0(savedInstanceState: Bundle?) {
        super.T0(savedInstanceState)
        // Reads the argument stored by newInstance under the same key.
        B()?.let { category = it.getSerializable("category") as CategoryItem }
    }


    override fun j1() {
        super.j1()
        releaseVideo()
    }

    private fun loadNews() {
        // Blocks further scroll-triggered loads until a callback clears it.
        loading = true
        category?.let {
            newsRepository.getNews(it.id, page, object : ResultCallback<GetNewsResponse> {
                override fun onError(t: Throwable?) {
                    refreshLayout.isRefreshing = false
                    loading = false
                    Toast.makeText(x(),R.string.net_error, Toast.LENGTH_SHORT).show()
                }

                override fun onSuccess(response: GetNewsResponse?) {
                    refreshLayout.isRefreshing = false
                    loading = false
                    response?.let {response->
                        renderNews(response)
                        // Only the first page is cached, keyed "news" plus the category id, the
                        // same key the cache read below uses.
                        if (page==1){
                            newsCache.database.save("news${it.id}",response)
                        }
                    }
                }
            })

            // On the first page the cached response for this category is read off the main thread
            // and rendered, so the list has content before the network replies; both paths use
            // replaceItems, so whichever arrives later sets the list.
            if (page == 1) {
                z_2.q1<GetNewsResponse> { emitter ->
                    val categoryItemAny = newsCache.database.load("news${it.id}")
                    if (categoryItemAny is GetNewsResponse) {
                        emitter.onNext(categoryItemAny)
                    }
                    emitter.onComplete()
                }.I5(fj.b_2.e())
                    .a4(a_2.c())
                    .D5 {response->
                        renderNews(response)
                    }
            }

        }
    }

    private fun renderNews(response :GetNewsResponse) {
        val data = response.data
        if (page == 1) {
            adapter.replaceItems(data.data)
        } else {
            // An empty later page stops paging until a pull-to-refresh sets hasMore again.
            if (data.data.isEmpty()) {
                hasMore = false
                Toast.makeText(
                    x(),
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
        layoutManager = LinearLayoutManager(M2())
        recyclerView.layoutManager = layoutManager
        adapter = VideoLaneAdapter(M2())
        recyclerView.adapter = adapter

        refreshLayout = view.findViewById(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener {
            // The page must be reset before loadNews, which reads it to fetch and to choose
            // replace over append.
            page = 1
            loadNews()
            hasMore = true
        }
        recyclerView.r(object : RecyclerView.OnScrollListener() {
            var firstVisibleItem = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                firstVisibleItem = layoutManager.x2()
                lastVisiblePosition = layoutManager.A2()
                if(b_2.o0().t()>=0){
                    val t = b_2.o0().t()
                    // When the tracked position t is a video row and has scrolled outside the
                    // visible range, the player is released with the same call as releaseVideo and
                    // row t is rebound.
                    if(b_2.o0().x() ==  VideoViewHolder.factory.tag()&&!(t in firstVisibleItem..lastVisiblePosition)){
                        if(!b_2.p0(M2())){
                            b_2.t0()
                            adapter.s(t)
                        }
                    }
                }
                totalItemCount = layoutManager.g0()
                // Loads the next page once the last visible position is within visibleThreshold of
                // the end, e.g. 20 items with position 15 visible gives 20 <= 15 + 5.
                if (!loading && totalItemCount <= (lastVisiblePosition + visibleThreshold) &&hasMore) {
                    page ++
                    loadNews()
                }
            }
        })
        // Posted so the spinner is shown once the layout is attached.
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
        return inflater.inflate(R.layout.fragment_news_sub, container, false)
    }



    private fun releaseVideo(){
        //调用全局释放播放器
        b_2.t0()
    }


}
