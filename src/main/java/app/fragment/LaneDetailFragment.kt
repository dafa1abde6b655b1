/*
 * Shows one lane's detail page inside a single NestedScrollView: a header image, HTML content in a
 * WebView, and a paged news list. newInstance supplies the id and title as arguments, and onCreate
 * reads them back. onViewCreated wires up the views and fetches page 1. Scrolling to the bottom
 * raises page and fetches the next one, while pull-to-refresh sets page back to 1; both go through
 * loadPage. loadPage shares the loading, hasMore and page fields with the scroll handler, so
 * scrolling starts no new request while one is still loading.
 */
package app.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.NewsApiClient
import app.callback.ResultCallback
import app.model.UserSession
import adapter.NewsLaneAdapter
import app.base.BaseFragment
import cn.tortaren.www.frence.AppController
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.media.MediaManager
import com.bumptech.glide.Glide
import org.koin.android.ext.android.get
import app.response.LaneResponse

class LaneDetailFragment: BaseFragment() {
    private lateinit var imageView: AppCompatImageView
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var scrollView: NestedScrollView
    private lateinit var recyclerView: RecyclerView
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var adapter: NewsLaneAdapter
    private lateinit var webContainer: FrameLayout
    /**
     * Nullable because it is created only when a page-1 reply carries content, and it is replaced
     * on every such reply.
     */
    private var webView: WebView? = null
    private var title: String? = null
    private var id = 0
    private val repository: NewsApiClient = get()

    /**
     * loading holds back scroll-triggered requests until a reply or error arrives. hasMore turns
     * false once a page comes back short or empty. page is the 1-based page last asked for.
     * pageSize is only compared against the reply's size and is not sent with the request.
     */
    private var loading = false
    private var hasMore = true
    private var page = 1
    private var pageSize = 20

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            title = it.getString(LaneDetailKeys.KEY_TITLE)
            id = it.getInt(LaneDetailKeys.KEY_ID)
        }
    }

    private fun loadPage() {
        loading = true
        // Captured so the callbacks can tell whether page has moved on since this request left,
        // for example a refresh setting it back to 1 while page 3 is loading.
        val requestedPage = page
        repository.getLaneDetail(id, 0, page, object: ResultCallback<LaneResponse> {
            override fun onSuccess(result: LaneResponse?) {
                // A late reply for a page that a refresh has since reset is dropped.
                if (requestedPage != page) return
                loading = false
                refreshLayout.isRefreshing = false
                result?.data?.let { topic ->
                    if(page == 1) {
                        // The image is hidden when there is no picture. Otherwise it is loaded and
                        // shown.
                        if (TextUtils.isEmpty(topic.pic)) {
                            imageView.visibility = View.GONE
                        } else {
                            imageView.visibility = View.VISIBLE
                            Glide.with(AppController.instance).load(topic.pic).into(imageView)
                        }
                        if (!TextUtils.isEmpty(topic.content)) {
                            getMainActivity()?.let {
                                // Drop the previous page's web view so a refresh does not stack them
                                webView?.let { old -> webContainer.removeView(old); old.destroy() }
                                webView = WebView(it)
                                webView?.let { wb ->
                                    webContainer.addView(wb, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                                    // Wraps the content in a fixed-scale viewport, with styles
                                    // that fit images and videos to the screen width, so the page
                                    // cannot zoom and wide media does not overflow.
                                    val html = "<html><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'></meta>"+
                                            "<head><style type=\"text/css\">img{max-width: 100%; width:auto; height: auto;}" +
                                            "video{width:100%; height: auto;}" +
                                            "body{font-size:105%;line-height:130%;background-color:#FFFFFF;color:#333333;}" +
                                            "</style></head><body>${topic.content}</body></html>"
                                    // The HTML comes from a string with about:blank as its base
                                    // URL, so relative paths inside the content have no server to
                                    // resolve against.
                                    wb.loadDataWithBaseURL("about:blank", html, "text/html; charset=UTF-8", null, "about:blank")
                                }
                            }
                        }
                        if (topic.data.isNotEmpty()) {
                            adapter.replaceEntities(topic.data)
                            // A short first page means nothing further exists. For example, 12
                            // items against a pageSize of 20 sets hasMore to false, while exactly
                            // 20 leaves it true and the next bottom scroll asks for page 2.
                            if (topic.data.size < pageSize) {
                                hasMore = false
                            }
                        }
                    } else {
                        // Later pages are appended. Only an empty page stops paging, so a short
                        // but non-empty page still allows one more request.
                        if (topic.data.isNotEmpty()) {
                            adapter.addEntities(topic.data)
                        } else {
                            hasMore = false
                        }
                    }
                }
            }

            override fun onError(e: Throwable?) {
                // The failed page is asked for again by the next scroll.
                if (requestedPage == page && page > 1) page--
                loading = false
                refreshLayout.isRefreshing = false
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_lane_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imageView = view.findViewById(R.id.imageView)
        recyclerView = view.findViewById(R.id.recyclerView)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        scrollView = view.findViewById(R.id.whole_view)
        val session: UserSession = get()
        val mediaManager: MediaManager = get()
        adapter = NewsLaneAdapter(getMainActivity(), session, mediaManager)
        linearLayoutManager = LinearLayoutManager(getMainActivity())
        recyclerView.layoutManager = linearLayoutManager
        // With nested scrolling off, the outer NestedScrollView scrolls the list together with the
        // header and web content, and its scroll listener is what drives paging.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.adapter = adapter
        webContainer = view.findViewById(R.id.webViewContainer)
        refreshLayout.setOnRefreshListener{
            onRefresh()
        }
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY)
        })
        loadPage()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Frees the WebView's resources along with the view hierarchy.
        webView?.destroy()
    }

    private fun onRefresh() {
        // Setting page back to 1 makes the reply take the page-1 branch, which replaces the list
        // instead of appending to it.
        page = 1
        loadPage()
        hasMore = true
    }

    // Loads the next page once the scroll view reaches the bottom while scrolling down
    private fun onScrollChanged(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        if(hasMore) {
            val view = v.getChildAt(v.childCount - 1)
            if (view != null) {
                // The last child's height minus the viewport height is the largest possible
                // scrollY; for example, 3000 px of content in an 1800 px view gives 1200. Only a
                // downward move at or past that value counts.
                if(scrollY >= (view.measuredHeight - v.measuredHeight) && scrollY > oldScrollY) {
                    val firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
                    val visibleItemCount = linearLayoutManager.childCount
                    val totalItemCount = linearLayoutManager.itemCount
                    // Also requires the list's last item to be laid out and rechecks loading and
                    // hasMore, so repeated scroll events at the bottom start just one request.
                    if(firstVisibleItem + visibleItemCount >= totalItemCount && !loading && hasMore) {
                        page++
                        loadPage()
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(id: Int, title: String) = LaneDetailFragment().apply {
            arguments = Bundle().apply {
                putInt(LaneDetailKeys.KEY_ID, id)
                putString(LaneDetailKeys.KEY_TITLE, title)
            }
        }
    }
}
