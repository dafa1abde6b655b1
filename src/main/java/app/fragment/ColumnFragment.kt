/*
 * Shows one column: a header image, an optional HTML description in a WebView, and a paged list of
 * programs fetched through NewsApiClient. onCreate reads the column id and title from the
 * arguments. onViewCreated binds the views, builds the adapter and wires the refresh, play-all and
 * scroll listeners, then loads page 1. The fields page, loading and hasMore are shared by the
 * listeners and the request callbacks, which compare the page they asked for with the current one.
 * Page 1 replaces the list and rebuilds the header, while later pages are appended.
 */
package app.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.api.NewsApiClient
import app.callback.ResultCallback
import app.model.UserSession
import app.util.ContentMapper

import adapter.ProgramHistoryAdapter

import cn.tortaren.www.frence.AppController
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.media.MediaManager

import com.bumptech.glide.Glide

import org.koin.android.ext.android.get
import org.koin.android.ext.android.getKoin

import app.response.ColumnProgramResponse
import app.base.BaseFragment

class ColumnFragment : BaseFragment() {

    companion object {
        /**
         * Use this factory rather than the constructor, so the id and title travel in the
         * arguments bundle that the framework keeps when it re-creates the fragment.
         */
        @JvmStatic
        fun newInstance(
                id: Int
                ,title:String
        ): ColumnFragment {
            val fragment = ColumnFragment()
            val args = Bundle()
            // These keys are read back in onCreate. Both sides must use the same ColumnKeys
            // constants.
            args.putInt(ColumnKeys.idKey, id)
            args.putString(ColumnKeys.titleKey,title)
            fragment.arguments = args
            return fragment
        }
    }

    private var columnId = 0
    private var title = ""
    private lateinit var imageView: AppCompatImageView
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var scrollView: NestedScrollView
    private lateinit var recyclerView: RecyclerView
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var buttonPlayAll: LinearLayout
    private lateinit var adapter: ProgramHistoryAdapter
    private lateinit var webContainer: FrameLayout
    /**
     * Null until a column with non-empty content arrives; kept so the old view can be removed and
     * destroyed on reload and in onDestroyView.
     */
    private var webView: WebView? = null
    /**
     * True while a request is in flight; the scroll listener asks for no further page while it is
     * set.
     */
    private var loading = false
    private val repository: NewsApiClient = get()
    /**
     * Page numbers are 1-based; the scroll listener increments this and a refresh resets it to 1.
     */
    private var page = 1
    /**
     * Once false, scrolling to the bottom requests no more pages until a refresh sets it back to
     * true.
     */
    private var hasMore = true
    private var pageSize = 20


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.arguments?.let {
            // getInt returns 0 when the key is absent, so a fragment built without newInstance
            // requests column 0.
            this.columnId = it.getInt(ColumnKeys.idKey)
            it.getString(ColumnKeys.titleKey)?.let { str -> title = str }
        }
    }



    private fun loadData() {
        this.loading = true
        // Captured so the callbacks can tell whether page changed while waiting; for example,
        // request page 3, then a refresh sets page to 1, and the reply for 3 no longer matches.
        val requestedPage = page
        repository.getColumnProgram(columnId, page, object : ResultCallback<ColumnProgramResponse> {
            // Example: a scroll raised page to 3 and the request fails, so page drops back to 2
            // and the next scroll to the bottom asks for 3 again; page 1 is never decremented.
            override fun onError(t: Throwable?) {
                // The failed page is asked for again by the next scroll.
                if (requestedPage == page && page > 1) page--
                loading = false
                refreshLayout.isRefreshing = false
            }

            override fun onSuccess(data: ColumnProgramResponse?) {
                // A late reply for a page that a refresh has since reset is dropped.
                if (requestedPage != page) return
                this@ColumnFragment.loading = false
                refreshLayout.isRefreshing = false
                data?.column?.let {column->
                    if (page == 1) {
                        // A null or empty pic hides the image instead of leaving an empty slot.
                        if (TextUtils.isEmpty(column.pic)) {
                            imageView.visibility = View.GONE
                        }else {
                            imageView.visibility = View.VISIBLE
                            Glide.with(AppController.instance)
                                    .load(column.pic)
                                    .into(imageView)
                        }

                        if (!TextUtils.isEmpty(column.content)) {
                            // If getMainActivity yields null, no WebView is created and the
                            // description is not shown.
                            getMainActivity()?.let {
                                // Removing and destroying the previous WebView keeps repeated
                                // refreshes from stacking several description views in the
                                // container.
                                webView?.let { old -> webContainer.removeView(old); old.destroy() }
                                webView = WebView(it)
                                // The column content is inserted as is into the body; the viewport
                                // meta fixes the scale and the styles cap images and videos at the
                                // container width.
                                val html = """
                                <html><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'></meta><head><style type="text/css">img{max-width: 100%; width:auto; height: auto;}video{width:100%; height: auto;}body{font-size:105%;line-height:130%;background-color:#FFFFFF;color:#333333;}</style></head><body>${column.content}</body></html>
                            """.trimIndent()
                                webView?.let { wv ->
                                    this@ColumnFragment.webContainer.addView(
                                            wv
                                            , ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT
                                            , ViewGroup.LayoutParams.WRAP_CONTENT))
                                    wv.loadDataWithBaseURL("about:blank",
                                            html
                                            , "text/html; charset=UTF-8",
                                            null,
                                            "about:blank")
                                }
                            }
                        }
                    }

                    // Example with pageSize 20: a first page of 12 items sets hasMore to false,
                    // and one of 20 keeps it true. A later empty page sets it to false, while a
                    // later page of 5 is appended and leaves it true.
                    column.data.let {
                        if (it.isNotEmpty()) {
                            if (page == 1) {
                                adapter.replaceEntities(it)
                                if (it.size < pageSize) {
                                    this@ColumnFragment.hasMore = false
                                }
                            }else {
                                adapter.addEntities(it)
                            }
                        }else if (page != 1) {
                            hasMore = false
                        }
                    }
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.imageView = view.findViewById(R.id.imageView)
        this.recyclerView = view.findViewById(R.id.recyclerView)
        this.refreshLayout = view.findViewById(R.id.refreshLayout)
        this.scrollView = view.findViewById(R.id.whole_view)
        this.buttonPlayAll = view.findViewById(R.id.button_play_all)
        val userSession: UserSession = getKoin().get()
        val mediaManager: MediaManager = getKoin().get()
        adapter = ProgramHistoryAdapter(getMainActivity(), userSession, mediaManager)
        linearLayoutManager = LinearLayoutManager(getMainActivity())
        this.recyclerView.layoutManager = linearLayoutManager
        // The list does not scroll on its own, so the outer NestedScrollView scrolls and its
        // listener drives paging.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.adapter = this.adapter
        webContainer = view.findViewById(R.id.webViewContainer)

        refreshLayout.setOnRefreshListener {
            // page must be 1 before loadData so the callback treats the reply as a first page and
            // rebuilds the header.
            page = 1
            loadData()
            // Restores paging after an earlier reply marked the end of the list.
            hasMore = true
        }


        buttonPlayAll.setOnClickListener {
            // The playlist holds every entry loaded so far and starts at index 0.
            mediaManager.playPlaylist(ContentMapper.toProgramListItems(adapter.entities), 0)
            mediaManager.play()
        }

        // Loads the next page when scrolled down to the end of the list.
        this.scrollView.setOnScrollChangeListener { nestedScrollView: NestedScrollView, x: Int, y: Int, oldx: Int, oldy: Int ->
            if (!hasMore) {
                return@setOnScrollChangeListener
            }

            // The last child is the scroll content; y at or beyond its height minus the viewport
            // height means the bottom is reached. For example, content 3000 tall in a 1000 tall
            // view triggers at y 2000, and only while scrolling down (y > oldy).
            if (nestedScrollView.getChildAt(nestedScrollView.childCount - 1) != null) {
                if (y >= nestedScrollView.getChildAt(nestedScrollView.childCount - 1)
                                .measuredHeight - nestedScrollView.measuredHeight && y > oldy
                ) {
                    // The layout manager must also report the last adapter item as visible before
                    // another page is requested.
                    val visibleItemCount = linearLayoutManager.childCount
                    val totalItemCount = linearLayoutManager.itemCount
                    val pastVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
                    if (visibleItemCount + pastVisibleItem >= totalItemCount) {
                        // The loading check keeps one long scroll from incrementing page several
                        // times while a request is pending.
                        if (!loading && hasMore) {
                            page++
                            this.loadData()
                        }
                    }
                }
            }
        }

        // Initial load of page 1 once all views and listeners are ready.
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Destroys the description WebView along with the view; the field keeps its reference.
        webView?.destroy()
    }

    /**
     * attachToRoot is false because the fragment manager attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_column, container, false)

    }
}
