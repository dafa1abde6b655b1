/*
 * Shows a paged news list for one category, with pull-to-refresh and loading of the next page as
 * the list nears its end. onViewCreated sets up the list and starts page 1. The refresh listener
 * resets page to 1, the scroll listener advances it, and both call loadNews. loadNews sends a
 * network request and, for page 1, also reads the cache in the background, and both results go
 * through appendNews. The fields page, loading and hasMore are shared by these callbacks and
 * decide which replies are kept.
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

import adapter.MixedLaneAdapter

import app.api.NewsApiClient
import app.callback.ResultCallback
import app.model.UserSession

import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.media.MediaManager
import cn.tortaren.www.frence.model.CategoryItem
import cn.tortaren.www.frence.model.NewsModel
import cn.tortaren.www.frence.network.response.GetNewsResponse

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject

import app.base.BaseFragment

/**
 * Paged news list for one category. Page 1 is read from the cache and from the network. Both
 * replace the whole list; the cached copy only until the network's page 1 has been shown.
 */
class NewsOnlyFragment : BaseFragment() {
    private var category: CategoryItem? = null
    private var lastVisibleItem: Int = 0
    private var totalItemCount: Int = 0
    private var loading = false
    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var adapter: MixedLaneAdapter
    /**
     * The page most recently requested; it starts at 1 and goes back by one when a later page
     * fails.
     */
    private var page = 1
    private val api: NewsApiClient by inject()
    /**
     * Set to false once a later page comes back empty; only a pull-to-refresh sets it back to
     * true.
     */
    private var hasMore = true
    /**
     * Example: with 20 items and the last visible position at 15, 20 <= 15 + 5 holds, so the next
     * page is requested.
     */
    private var prefetchThreshold = 5
    /**
     * Its database holds the cached page 1 of each category under "news" plus the category id.
     */
    private val cache: UserSession = get()
    private val mediaManager: MediaManager = get()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recycler_view)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener {
            // A refresh does not check loading. A still-running request for a later page then has
            // a requestedPage that no longer matches, so its success is ignored.
            page = 1
            loadNews()
            hasMore = true
        }
        adapter = MixedLaneAdapter(activity, mediaManager, cache)
        layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                totalItemCount = layoutManager.itemCount
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // onScrolled fires many times per gesture. loading stops page from advancing
                // again while a request is still running.
                if (!loading && totalItemCount <= lastVisibleItem + prefetchThreshold && hasMore) {
                    page += 1
                    loadNews()
                }
            }
        })
        // post runs the first load from the view's message queue after this method returns, with
        // the spinner already turned on.
        refreshLayout.post {
            refreshLayout.isRefreshing = true
            loadNews()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_news_only, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // The cast is to a non-null type, so arguments without "category" make this throw.
            category = bundle.getSerializable("category") as CategoryItem
        }
    }

    /**
     * Does nothing without a category. Only the network callbacks clear loading; the cache
     * read leaves it alone.
     */
    private fun loadNews() {
        loading = true
        val cat = category
        // requestedPage and fresh are captured for each call. Each reply is checked against the
        // page it asked for, and the cache read can tell whether this call's network reply has
        // already arrived.
        val requestedPage = page
        var fresh = false
        if (cat != null) {
            adapter.playing = cat.isRed == 1
            api.getNews(cat.id, page, object : ResultCallback<GetNewsResponse> {
                override fun onError(ex: Throwable?) {
                    // A reply that arrives after the view is gone touches no views.
                    if (view == null) return
                    // The failed page is asked for again by the next scroll.
                    if (requestedPage == page && page > 1) page--
                    refreshLayout.isRefreshing = false
                    loading = false
                    Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show()
                }

                override fun onSuccess(data: GetNewsResponse?) {
                    // A late reply for a page that a refresh has since reset, or for a view that
                    // is gone, is dropped.
                    if (requestedPage != page || view == null) return
                    refreshLayout.isRefreshing = false
                    loading = false
                    if (data != null) {
                        fresh = true
                        appendNews(data)
                        if (page == 1) {
                            // Only page 1 is written, and it is what the cache read below serves.
                            cache.database.putObject("news" + cat.id, data)
                        }
                    }
                }
            })

            // The first page is also shown from the cache while the request is running
            if (page == 1) {
                Observable.create<GetNewsResponse> { emitter ->
                    val data = cache.database.getObject("news" + cat.id)
                    // A missing entry, or one of another type, emits nothing, so the stream just
                    // completes.
                    if (data is GetNewsResponse) {
                        emitter.onNext(data)
                    }
                    emitter.onComplete()
                }.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter { page == 1 && !fresh && view != null }
                        .subscribe { appendNews(it) }
            }
        }
    }

    private fun appendNews(response: GetNewsResponse) {
        val data: NewsModel = response.data
        // Uses the current page, not the page of the response. Both callers reach this only when
        // the two agree.
        if (page == 1) {
            adapter.setData(data.top, data.data)
        } else {
            // An empty page 1 still goes to setData. Only an empty later page stops paging and
            // shows the toast.
            if (data.data.isEmpty()) {
                hasMore = false
                Toast.makeText(activity, R.string.no_more_data, Toast.LENGTH_SHORT).show()
            } else {
                adapter.appendData(data.data)
            }
        }
    }

    companion object {
        fun newInstance(item: CategoryItem): NewsOnlyFragment {
            val fragment = NewsOnlyFragment()
            val bundle = Bundle()
            bundle.putSerializable("category", item)
            fragment.arguments = bundle
            return fragment
        }
    }
}
