/*
 * Shows the user's notifications in a paged list with pull-to-refresh. onViewCreated loads page 1
 * and adds a scroll listener that asks for the next page as the end of the list comes near. The
 * listener and loadData share currentPage, isLoading and hasMore. isLoading blocks overlapping
 * loads, each reply is checked against the page it asked for, page 1 replaces the adapter contents
 * and later pages are appended. hasMore turns false when page 1 is shorter than pageSize or a
 * later page comes back empty, and onRefresh starts again from page 1.
 */
package cn.tortaren.www.frence.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import adapter.NotificationAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.NewsApiClient
import app.callback.ResultCallback
import app.model.UserSession
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.media.MediaManager
import org.koin.android.ext.android.getKoin
import app.response.NotificationDataResponse
import app.base.BaseFragment

class NotificationFragment : BaseFragment() {

    private val service: NewsApiClient by lazy { getKoin().get<NewsApiClient>() }
    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var refreshLayout: SwipeRefreshLayout
    private var lastVisible = 0
    private var totalItemCount = 0
    /**
     * With 40 items, a load starts once the last visible position reaches 35, since 40 <= 35 + 5.
     */
    private var visibleThreshold = 5
    private var isLoading = false
    private var currentPage = 1
    private var hasMore = true
    private lateinit var adapter: NotificationAdapter
    private val mediaManager: MediaManager = getKoin().get()
    /**
     * Only compared with the size of page 1.
     */
    private var pageSize = 20

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recycler_view)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener {
            onRefresh()
        }
        val session: UserSession = getKoin().get()
        adapter = NotificationAdapter(activity, session, mediaManager)
        layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // Loads the next page when the end of the list comes near
        recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                totalItemCount = layoutManager.itemCount
                lastVisible = layoutManager.findLastVisibleItemPosition()
                if (!isLoading && totalItemCount <= lastVisible + visibleThreshold && hasMore){
                    // The page is advanced before the call, so loadData sends the new page number.
                    currentPage++
                    loadData()
                }
            }
        })
        // First load of page 1, made without the refresh spinner.
        loadData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_notification, container, false)
    }

    private fun onRefresh() {
        // Page 1 makes onSuccess replace the adapter contents instead of appending.
        currentPage = 1
        loadData()
        // Lets scrolling load further pages again after an earlier end of data.
        hasMore = true
    }

    private fun loadData() {
        // Cleared in both callbacks of the latest request, so a failed request does not stop later pages from loading.
        isLoading = true
        // Kept for the checks in both callbacks, which compare it with the current page.
        val requestedPage = currentPage
        service.getNotificationData(currentPage, object : ResultCallback<NotificationDataResponse> {
            override fun onError(e: Throwable?) {
                // A late reply for a page that a refresh has since reset is dropped.
                if (requestedPage != currentPage) return
                refreshLayout.isRefreshing = false
                isLoading = false
                // The failed page is asked for again on the next scroll.
                if (currentPage > 1) currentPage--
                Toast.makeText(recyclerView.context, R.string.net_error, Toast.LENGTH_SHORT).show()
            }
            override fun onSuccess(response: NotificationDataResponse?) {
                if (requestedPage != currentPage) return
                refreshLayout.isRefreshing = false
                isLoading = false

                // A null response or null item list changes nothing, but the loading flags above
                // are already cleared.
                response?.items?.let{
                    if (currentPage == 1){
                        adapter.setEntities(it)
                        // For example, 12 items on page 1 with a page size of 20 means no further
                        // page is asked for.
                        if (it.size < pageSize){
                            hasMore = false
                        }
                    }else{
                        // Only an empty later page ends paging; a short later page still leaves
                        // hasMore true.
                        if (it.isEmpty()){
                            hasMore = false
                            Toast.makeText(recyclerView.context, R.string.no_more_data, Toast.LENGTH_SHORT).show()
                        }else{
                            adapter.appendEntities(it)
                        }
                    }
                }
            }
        })
    }

    companion object {

        @JvmStatic
        fun newInstance(): NotificationFragment {
            return NotificationFragment()
        }
    }
}
