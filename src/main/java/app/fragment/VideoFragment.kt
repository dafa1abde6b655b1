/*
 * Builds the video screen: a ViewPager of category pages, optionally led by a tab for the first
 * live channel. Loading is chained. loadCategories fetches the navigation, then loadChannels
 * fetches live channels, then updateTabs merges both lists into the pager adapter. Each request is
 * paired with a cached copy that is read on an IO thread and handled on the main thread, and
 * successful replies are written back to the cache. The loadingChannels and channelsLoaded flags
 * decide when cached data may still change what the network supplied. Selecting another page
 * releases every video player.
 */
package app.fragment

import adapter.CategoryPagerAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import app.api.NewsApiClient
import app.callback.ResultCallback
import app.base.BaseFragment
import app.model.UserSession
import app.util.ContentMapper
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.model.CategoryItem
import cn.tortaren.www.frence.model.LiveModel
import cn.tortaren.www.frence.network.response.GetLiveChannelResponse
import cn.tortaren.www.frence.network.response.GetNavigateResponse
import com.google.android.material.tabs.TabLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import io.reactivex.ObservableEmitter
import org.koin.android.ext.android.get

class VideoFragment : BaseFragment() {
    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout
    private lateinit var adapter: CategoryPagerAdapter
    /**
     * Becomes true once loadChannels runs. After that, cached navigation no longer starts a
     * channel load, and a network navigation reply replaces categories only when its size differs.
     */
    private var loadingChannels = false
    /**
     * Becomes true once updateTabs has run. Before that, cached channels always rebuild the tabs,
     * and a channel error still builds tabs from the categories alone.
     */
    private var channelsLoaded = false
    private val cacheRepository: UserSession = get()
    private val navigationService: NewsApiClient = get()
    private var categories: ArrayList<CategoryItem> = arrayListOf()
    private var liveModels: ArrayList<LiveModel> = arrayListOf()

    private fun loadLiveChannels(emitter: ObservableEmitter<GetLiveChannelResponse>) {
        val cache = cacheRepository.database.getObject("videoChannel")
        if (cache is GetLiveChannelResponse) {
            emitter.onNext(cache)
        }
        emitter.onComplete()
    }

    private fun handleLiveChannels(response: GetLiveChannelResponse) {
        if (!response.data.isEmpty()) {
            liveModels = response.data
        }
        // A non-empty reply makes both sizes equal, so the size test matters only for empty data.
        // For example, with 2 channels held and 0 cached, 2 differs from 0 and the tabs are
        // rebuilt.
        if (!channelsLoaded || liveModels.size != response.data.size) updateTabs()
    }

    private fun loadNavigation(emitter: ObservableEmitter<GetNavigateResponse>) {
        val cache = cacheRepository.database.getObject("navigationVideo")
        if (cache is GetNavigateResponse) {
            emitter.onNext(cache)
        }
        emitter.onComplete()
    }

    /**
     * Cached navigation starts the channel load only when it holds categories and no channel load
     * has started yet.
     */
    private fun handleNavigation(response: GetNavigateResponse) {
        if (!response.data.isEmpty() && !loadingChannels) {
            categories = response.data
            loadChannels()
        }
    }

    private fun loadChannels() {
        loadingChannels = true
        // 直播频道
        navigationService.getLiveChannel(1, object : ResultCallback<GetLiveChannelResponse> {
            // A null or empty reply keeps the previous liveModels and cache entry, but the tabs
            // are still rebuilt.
            override fun onSuccess(response: GetLiveChannelResponse?) {
                response?.let {
                    if (!it.data.isEmpty()) {
                        liveModels = it.data
                        cacheRepository.database.putObject("videoChannel", it)
                    }
                }
                updateTabs()
            }

            // After a failure, tabs are built only if none have been shown, so any tabs built
            // earlier stay as they are.
            override fun onError(e: Throwable?) {
                if (!channelsLoaded) {
                    updateTabs()
                }
            }
        })

        // Show the cached channels while the request is running
        io.reactivex.Observable
                .create<GetLiveChannelResponse> {
                    loadLiveChannels(it)
                }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    handleLiveChannels(it)
                }
    }

    /**
     * Runs only when the session has at least two categories, and uses the second one's id; with
     * fewer, nothing loads and no tabs are ever set.
     */
    private fun loadCategories() {
        if (cacheRepository.categories.size > 1) {
            navigationService.getNavigate(2, cacheRepository.categories[1].id,
                    object : ResultCallback<GetNavigateResponse> {
                        override fun onSuccess(response: GetNavigateResponse?) {
                            if (response != null) {
                                cacheRepository.database.putObject("navigationVideo", response)
                                if (!loadingChannels || categories.size != response.data.size) {
                                    categories = response.data
                                }
                            } else {
                                // The stored empty string fails the type check in loadNavigation,
                                // so later cached reads emit nothing.
                                cacheRepository.database.putObject("navigationVideo", "")
                                categories.clear()
                            }
                            loadChannels()
                        }

                        // On failure, channels still load if no load has started, so tabs can
                        // still appear from cached navigation.
                        override fun onError(e: Throwable?) {
                            if (!loadingChannels) {
                                loadChannels()
                            }
                        }
                    })

            // Show the cached navigation while the request is running
            io.reactivex.Observable
                    .create<GetNavigateResponse> {
                        loadNavigation(it)
                    }
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe {
                        handleNavigation(it)
                    }
        }
    }

    /**
     * For example, 1 live channel and 3 categories give 4 tabs in fixed mode, while 4 categories
     * give 5 tabs that scroll. With a single page the tab strip is hidden. The local list shadows
     * the field, which is read through this.categories.
     */
    private fun updateTabs() {
        channelsLoaded = true
        val categories = arrayListOf<CategoryItem>()
        if (liveModels.size > 0) {
            categories.add(ContentMapper.toCategoryItem(liveModels[0], true))
        }
        categories.addAll(this.categories)
        adapter.setCategories(categories)
        tabLayout.visibility = if (adapter.count > 1) View.VISIBLE else View.GONE
        tabLayout.tabMode = if (adapter.count > 4) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED
    }

    /**
     * The adapter and the tab link must be in place before loadCategories, because updateTabs uses
     * both the adapter and the tabLayout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager = view.findViewById(R.id.viewPager)
        tabLayout = view.findViewById(R.id.tabLayout)
        adapter = CategoryPagerAdapter(childFragmentManager)
        viewPager.adapter = adapter
        tabLayout.setupWithViewPager(viewPager)

        loadCategories()
        viewPager.addOnPageChangeListener(PageChangeListener())
    }

    /**
     * A nested class, not an inner one, so it holds no reference to the fragment.
     */
    class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            // Releases all GSY video players, so a video started on the previous page does not
            // keep playing.
            GSYVideoManager.releaseAllVideos()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() : VideoFragment {
            return VideoFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_video, container, false)
}
