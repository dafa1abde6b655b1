/*
 * Shows a paged list of favorites with pull-to-refresh and loading on scroll. onViewCreated wires
 * the refresh layout, the adapter and a scroll listener, then loads page 1. loadData asks for the
 * current page through NewsApiClient and either replaces the adapter's entities for page 1 or
 * appends them for later pages. The shared fields page, loading and hasMore tie the three entry
 * points together: a refresh resets page to 1, the scroll listener raises page only when no
 * request is running and more data is expected, and each accepted reply clears loading and may
 * clear hasMore.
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
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.media.MediaManager
import kotlin.jvm.JvmStatic
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import app.model.UserSession
import app.api.NewsApiClient
import app.callback.ResultCallback
import app.response.FavoriteListResponse
import app.base.BaseFragment
import adapter.NewsLaneAdapter

class FavoriteFragment : BaseFragment() {


    lateinit var recyclerView: RecyclerView

    private lateinit var layoutManager: LinearLayoutManager

    private lateinit var refreshLayout: SwipeRefreshLayout

    private lateinit var adapter: NewsLaneAdapter

    /**
     * 1-based page of the latest request; raised before each scroll load and lowered again by
     * onError when a later page fails.
     */
    private var page = 1
    private val repository by inject<NewsApiClient>()
    private val mediaManager: MediaManager = get()
    /**
     * Cleared when page 1 returns fewer than pageSize rows or a later page returns none; only the
     * refresh listener sets it back to true.
     */
    private var hasMore = true
    private var firstVisibleItem: Int = 0
    /**
     * Scroll loads start once the item count is within this many positions of the first visible
     * one; for example, with 40 items loaded and first visible position 35, the check 40 <= 35 + 5
     * holds and page 3 is requested.
     */
    private var visibleThreshold = 5
    private var totalItemCount: Int = 0
    private var loading = false
    /**
     * Only compared against the size of page 1; a later page ends the list only when it comes back
     * empty.
     */
    private var pageSize = 20


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_favorite, container, false)
    }


    /**
     * 加载收藏列表
     */
    private fun loadData() {
        // Set before the request so scrolling cannot start a second one; both callbacks of the latest request clear it.
        loading = true
        val requestedPage = page
        repository.getCollectionData(null, page, object : ResultCallback<FavoriteListResponse> {
            override fun onError(e: Throwable?) {
                // A late reply for a page that a refresh has since reset is dropped.
                if (requestedPage != page) return
                refreshLayout.isRefreshing = false
                loading = false
                // The failed page is asked for again on the next scroll.
                if (page > 1) page--
                Toast.makeText(recyclerView.context, R.string.net_error, Toast.LENGTH_SHORT).show()
            }

            override fun onSuccess(result: FavoriteListResponse?) {
                // Same stale-reply check as onError, so rows for a page that a refresh has
                // replaced are not added to the list.
                if (requestedPage != page) return
                refreshLayout.isRefreshing = false
                loading = false

                // A null result or list still stops the spinner and clears loading above, but
                // leaves both the adapter and hasMore unchanged.
                result?.let {

                    it.list?.let { list ->
                        if (page == 1) {
                            adapter.replaceEntities(list)
                            // For example, 12 favorites on page 1 is below pageSize 20, so no
                            // scroll load follows; exactly 20 keeps hasMore true, and if page 2
                            // then comes back empty, no_more_data is shown.
                            if (list.size < pageSize) {
                                hasMore = false
                            }
                        } else {
                            if (list.isEmpty()) {
                                hasMore = false
                                Toast.makeText(
                                    recyclerView.context,
                                    R.string.no_more_data,
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                adapter.addEntities(list)
                            }
                        }
                    }
                }
            }

        })

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recycler_view)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            // page is reset before loadData, so both the request and its stale-reply check use
            // page 1; hasMore is reopened so scrolling can page again after an earlier end of the
            // list.
            page = 1
            loadData()
            hasMore = true
        })
        val session = get<UserSession>()
        adapter = NewsLaneAdapter(activity, session, mediaManager)
        layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager;

        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                totalItemCount = layoutManager.itemCount
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                // loading blocks a second request while one is in flight; page is raised before
                // loadData, so the request reads the new value.
                if (!loading && (totalItemCount <= firstVisibleItem + visibleThreshold) and hasMore) {
                    page++
                    loadData()
                }
            }
        })

        // Runs last, because the callbacks use refreshLayout, recyclerView and adapter, which are
        // all set above.
        loadData()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment FavoriteFragment.
         */
        @JvmStatic
        fun newInstance() =
            FavoriteFragment()
    }
}
