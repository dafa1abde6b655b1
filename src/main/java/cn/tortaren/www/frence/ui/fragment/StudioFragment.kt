/*
 * Shows a paged, pull-to-refresh list of media news. Navigation categories are fetched for the
 * fifth stored category, then news for the first of those categories is requested page by page.
 * Both the navigation reply and news page 1 are written to the local database and read back, so
 * cached data can show before the network answers. The page, loading, hasMore, navigationLoaded
 * and categories fields are shared by the scroll listener, the refresh listener and the callbacks,
 * which use them to decide which replies to keep. Media incidents redraw the adapter, and playback
 * is released on pause.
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
import adapter.MediaLaneAdapter
import app.api.NewsApiClient
import app.callback.ResultCallback
import app.base.BaseFragment
import app.media.MediaListener
import app.model.PlayModel
import app.model.UserSession
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.media.MediaIncident
import cn.tortaren.www.frence.media.MediaManager
import cn.tortaren.www.frence.model.CategoryItem
import cn.tortaren.www.frence.network.response.GetNavigateResponse
import cn.tortaren.www.frence.network.response.GetNewsResponse
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject

class StudioFragment : BaseFragment() {
  private val api: NewsApiClient by inject()
  private val mediaManager: MediaManager = get()
  private val dataStore: UserSession = get()
  /**
   * Stays empty until navigation or its cache supplies categories. loadNews does nothing while it
   * is empty and only ever uses the first entry's id.
   */
  private var categories: ArrayList<CategoryItem> = arrayListOf()

  private lateinit var recyclerView: RecyclerView
  private lateinit var adapter: MediaLaneAdapter
  private lateinit var refreshLayout: SwipeRefreshLayout
  private lateinit var layoutManager: LinearLayoutManager

  /**
   * Page 1 replaces the adapter data and later pages append to it.
   */
  private var page = 1
  private var hasMore = true
  private var navigationLoaded = false
  private var lastVisibleItem = 0
  private var totalItemCount = 0
  /**
   * Set when a news request starts and cleared by its reply or error. While it is set, scrolling
   * starts no further load.
   */
  private var loading = false
  /**
   * With 20 items, a load starts once item 15 is the last visible one (20 <= 15 + 5).
   */
  private var visibleThreshold = 5

  private val mediaListener = object : MediaListener {
    override fun onPlaybackProgress(position: Int, duration: Int) = Unit

    override fun onStatusChanged(model: PlayModel) = Unit

    // adapter is lateinit, so this relies on the callback being registered only after
    // onViewCreated has set the adapter.
    override fun onIncident(type: MediaIncident) {
      adapter.notifyDataSetChanged()
    }
  }

  companion object {
    @JvmStatic
    fun newInstance(): StudioFragment {
      return StudioFragment()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Undoes the registration in onViewCreated, so this listener, which touches this view's
    // adapter, does not outlive the view.
    mediaManager.unregisterCallback(mediaListener)
  }

  override fun onPause() {
    super.onPause()
    // Releases every video player when the fragment leaves the foreground.
    stopPlayer()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val userSession: UserSession = get()
    recyclerView = view.findViewById(R.id.recyclerView)
    layoutManager = LinearLayoutManager(requireActivity())
    recyclerView.layoutManager = layoutManager
    adapter = MediaLaneAdapter(requireActivity(), mediaManager, userSession)
    recyclerView.adapter = adapter
    refreshLayout = view.findViewById(R.id.refreshLayout)
    refreshLayout.setOnRefreshListener {
      // page is reset before loadNews, so this reply is treated as page 1 and replaces the list.
      page = 1
      loadNews()
      hasMore = true
      // Without categories, for example after a failed navigation request, navigation is asked for
      // again.
      if (categories.isEmpty()) loadNavigation()
    }
    recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        totalItemCount = layoutManager.itemCount
        lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        // Fetch the next page once the end of the list comes near
        if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold) && hasMore) {
          // page is raised before the request, and onError lowers it again so the same page is
          // asked for later.
          page += 1
          loadNews()
        }
      }
    })
    // Posted so the spinner shows once the layout is attached. If categories are still empty, this
    // loadNews does nothing and the navigation path loads news later.
    refreshLayout.post {
      refreshLayout.isRefreshing = true
      loadNews()
    }
    loadNavigation()
    // Registered after the adapter exists, which onIncident needs.
    mediaManager.registerCallback(mediaListener)
  }

  private fun stopPlayer() {
    com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos()
  }

  private fun loadNews() {
    if (categories.isNotEmpty()) {
      loading = true
      // Captured so the callbacks can tell whether page moved on while the request was in flight.
      val requestedPage = page
      // Set when the network page 1 arrives, so a slower cache read cannot overwrite it.
      var fresh = false
      api.getNews(categories[0].id, page, object : ResultCallback<GetNewsResponse> {
        override fun onSuccess(response: GetNewsResponse?) {
          // A late reply for a page that has since changed (a second page-1 load, a refresh), or for
          // a view that is gone, is dropped.
          if (requestedPage != page || view == null) return
          refreshLayout.isRefreshing = false
          loading = false
          if (response != null) {
            fresh = true
            bindNews(response)
            if (page == 1) {
              // Only page 1 is cached, under a key that includes the category id.
              dataStore.database.putObject("news${categories[0].id}", response)
            }
          }
        }

        override fun onError(error: Throwable?) {
          if (view == null) return
          // The failed page is asked for again by the next scroll.
          if (requestedPage == page && page > 1) page--
          refreshLayout.isRefreshing = false
          loading = false
          Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show()
        }
      })
      // The first page is also shown from the cache, until the network's page 1 has been shown
      if (page == 1) {
        // The database is read on the io scheduler and the result is delivered on the main thread.
        // With no cached entry, nothing is bound.
        Observable.create { emitter: ObservableEmitter<GetNewsResponse> ->
          val cached = dataStore.database.getObject("news${categories[0].id}")
          if (cached is GetNewsResponse) {
            emitter.onNext(cached)
          }
          emitter.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { if (page == 1 && !fresh && view != null) bindNews(it) }
      }
    }
  }

  private fun bindNews(response: GetNewsResponse) {
    val items = response.data

    // A later page with no items ends paging: if page 3 comes back empty, hasMore becomes false
    // and scrolling stops asking.
    if (page == 1) {
      adapter.setData(items.top, items.data)
    } else {
      if (items.data.isEmpty()) {
        hasMore = false
        Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show()
      } else {
        adapter.appendData(items.data)
      }
    }
  }

  fun loadNavigation() {
    // Index 4 needs at least five categories. With fewer, neither navigation nor news is loaded, and
    // the spinner is turned off after the one that onViewCreated posts.
    if (dataStore.categories.size > 4) {
      // Asks with type 2 and the id of the fifth stored category.
      api.getNavigate(2, dataStore.categories.get(4).id, object : ResultCallback<GetNavigateResponse> {
        override fun onSuccess(response: GetNavigateResponse?) {
          // A reply without categories is handled as a failure.
          if (response == null || response.data.isEmpty()) return onError(null)
          if (response != null) {
            if (response.data.isEmpty()) return

            // Every non-empty reply refreshes the cache, even when it is not applied below.
            dataStore.database.putObject("navigationNews4", response)

            // A repeat reply with as many categories as already applied is skipped so news is not
            // reloaded. A different count replaces them.
            if (navigationLoaded && categories.size == response.data.size) return
            navigationLoaded = true
            categories = response.data
            loadNews()
          }
        }

        // Without categories there is nothing to load, so the spinner is turned off.
        override fun onError(error: Throwable?) { if (categories.isEmpty()) refreshLayout.isRefreshing = false }
      })
      Observable.create { emitter: ObservableEmitter<GetNavigateResponse> ->
        val cached = dataStore.database.getObject("navigationNews4")
        if (cached is GetNavigateResponse) {
          emitter.onNext(cached)
        }
        emitter.onComplete()
      }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
        // The cache is applied only until a network reply has been applied.
        if (it.data.isNotEmpty() && !navigationLoaded) {
          categories = it.data
          loadNews()
        }
      }
    } else refreshLayout.post { refreshLayout.isRefreshing = false }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_news_sub, container, false)
  }
}
