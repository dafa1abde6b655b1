/*
 * Shows audio content as tabs over a ViewPager, merging live channels with the navigation items of
 * the third session category. After the views are wired to a CategoryPagerAdapter, loadNavigation
 * asks the API and also reads a stored copy; either result starts loadLiveChannels, which does the
 * same for live channels, and both paths end in populateTabs. The liveRequested and tabsBuilt
 * flags are shared by the callbacks and observers. Later results then rerun a step only if the
 * item count changed.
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
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.android.ext.android.get

class AudioFragment: BaseFragment()
{
	companion object {
		fun create() = AudioFragment()
	}

	lateinit var viewPager         : ViewPager
	lateinit var tabLayout         : TabLayout
	lateinit var adapter           : CategoryPagerAdapter

	/**
	 * Set when loadLiveChannels starts, so the cached navigation read and network errors don't
	 * start it a second time.
	 */
	var liveRequested = false
	/**
	 * Set by the first populateTabs; later results rebuild the tabs only when their size differs.
	 */
	var tabsBuilt     = false

	val cache          : UserSession   = get()
	val api            : NewsApiClient = get()

    var navigationItems = ArrayList<CategoryItem>()

	var liveChannels = ArrayList<LiveModel>()

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? =  inflater.inflate(R.layout.fragment_video, container, false)

	override fun onViewCreated(view: View, savedInstanceState: Bundle?)
	{
		super.onViewCreated(view, savedInstanceState)
		viewPager   = view.findViewById(R.id.viewPager)
		tabLayout   = view.findViewById(R.id.tabLayout)

		adapter     = CategoryPagerAdapter(childFragmentManager)
		viewPager.adapter = adapter

		tabLayout.setupWithViewPager(viewPager)
        loadNavigation()

		viewPager.addOnPageChangeListener(AudioPageChangeListener())
	}

	fun loadNavigation()
	{
		// Index 2 is read below, so at least three session categories are needed; with fewer,
		// nothing is requested.
		if (cache.categories.size > 2)
		{
			api.getNavigate(2, cache.categories[2].id, object : ResultCallback<GetNavigateResponse> {
				override fun onSuccess(response: GetNavigateResponse?)
				{
					if (response != null && !response.data.isEmpty())
					{
						cache.database.putObject("navigationAudio", response)
						// A network result replaces cached items only before live loading began or
						// when the item count changed.
						if (!liveRequested || navigationItems.size != response.data.size)
						{
							navigationItems = response.data
							loadLiveChannels()
						}
					}
				}

				override fun onError(e: Throwable?)
				{
					if (!liveRequested) loadLiveChannels()
				}

			})

			// The stored copy is read on an io thread and handled on the main thread; with nothing
			// stored, the stream just completes.
			Observable.create<GetNavigateResponse> {
				val cached = cache.database.getObject("navigationAudio")
				if (cached is GetNavigateResponse) it.onNext(cached)
				it.onComplete()
			}.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe {
						if (!it.data.isEmpty() && !liveRequested){
	                        navigationItems = it.data
	                        loadLiveChannels()
						}
					}
		}
	}

	fun loadLiveChannels()
	{
		liveRequested = true
		api.getLiveChannel(0, object : ResultCallback<GetLiveChannelResponse> {
			override fun onSuccess(response: GetLiveChannelResponse?)
			{
				if (response != null && !response.data.isEmpty()) {
					val sizeChanged = liveChannels.size != response.data.size
					liveChannels = response.data
					cache.database.putObject("audioChannel", response)
					if (!tabsBuilt || sizeChanged) populateTabs()
				}
			}

			override fun onError(e: Throwable?)
			{
                if (!tabsBuilt) populateTabs()
			}

		})

		Observable.create<GetLiveChannelResponse> {
			val cached = cache.database.getObject("audioChannel")
			if (cached is GetLiveChannelResponse) it.onNext(cached)
			it.onComplete()

		}.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe {
					if (!it.data.isEmpty()) liveChannels = it.data
					// After a non-empty cached list is assigned the sizes match, so this builds
					// only the first time; an empty cached list leaves liveChannels unchanged.
					if (!tabsBuilt || liveChannels.size != it.data.size) populateTabs()
				}
	}

	fun populateTabs()
	{
		tabsBuilt = true

		val list = ArrayList<CategoryItem>()

        if (liveChannels.size > 0) list.add(ContentMapper.toCategoryItem( liveChannels[0] , false ))

		list.addAll(navigationItems)

		// The live channel tab takes the id of the first navigation item and replaces it
		if (liveChannels.size > 0 && list.size > 1){
			// Example: live tab L and items A(id 5) and B(id 7) give [L, A, B], then L takes id 5
			// and A is dropped, leaving [L, B].
			list[0].id = list[1].id
			list.removeAt(1)
		}

		adapter.setCategories(list)
        // More than four pages scroll; four or fewer share the strip's width.
        tabLayout.tabMode  = if (adapter.count > 4 ) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED
	}

}
