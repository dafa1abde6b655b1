/*
 * Shows news for one session category as tabs over a ViewPager. The category index comes through
 * createAt's arguments and is read in onCreate. On view creation, loadNews asks the API for that
 * category's navigation and also reads a copy stored under a per-index key. Both paths end in
 * updateTabs, which marks the adapter ready. After that the stored copy is ignored, and a network
 * result replaces the items only when its count differs.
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
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.model.CategoryItem
import cn.tortaren.www.frence.network.response.GetNavigateResponse
import com.google.android.material.tabs.TabLayout
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.android.ext.android.get

class NewsFragment : BaseFragment()
{
	companion object {
		fun createAt(pos: Int) : NewsFragment {
			val instance = NewsFragment()
			val args     = Bundle()
			args.putInt("pos", pos)
			instance.arguments = args

			return instance
		}

		@JvmStatic
		fun create() = NewsFragment()

	}

	lateinit var viewPager         : ViewPager
	lateinit var tabLayout         : TabLayout
	lateinit var adapter           : CategoryPagerAdapter

	var adapterReady = false
	var position = 0

	val cache : UserSession   = get()
	val api   : NewsApiClient = get()

	var newsItems = ArrayList<CategoryItem>()

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		// Missing arguments or a missing key leave position at 0, the same as create().
		arguments?.let { position = it.getInt("pos", 0) }
	}

	override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ) : View? = inflater.inflate(R.layout.fragment_news, container, false)

	override fun onViewCreated( view: View, savedInstanceState: Bundle? )
	{
		super.onViewCreated(view, savedInstanceState)

		viewPager   = view.findViewById( R.id.viewPager )
		tabLayout   = view.findViewById( R.id.tabLayout )

		adapter     = CategoryPagerAdapter(childFragmentManager)
		viewPager.adapter = adapter

		tabLayout.setupWithViewPager( viewPager )
		viewPager.addOnPageChangeListener( NewsPageChangeListener() )

        loadNews()
	}

	fun loadNews()
	{
		// Without a session category at this index, nothing is requested.
		if (cache.categories.size > position)
		{
			api.getNavigate( 2 , cache.categories[position].id , object : ResultCallback<GetNavigateResponse> {
				override fun onSuccess(response: GetNavigateResponse?) {
					if (response != null) {
						// Each category index has its own cache key.
						cache.database.putObject("navigationNews$position", response)
						if (!adapterReady || newsItems.size != response.data.size) newsItems = response.data
					}
                    // Runs even for a null response, rebuilding the tabs from the current items.
                    updateTabs()
                }

                // Errors are ignored; any items the cache delivered stay shown.
                override fun onError(e: Throwable?) {}
            })

			Observable.create<GetNavigateResponse> {
				val cached = cache.database.getObject("navigationNews$position")
				    if (cached is GetNavigateResponse ) it.onNext(cached)
				it.onComplete()

			}.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe {
						// Empty stored lists are skipped, and none is used once the network result
						// has filled the adapter.
						if (!it.data.isEmpty() && !adapterReady) {
							newsItems = it.data
							updateTabs()
						}
					}
		}
	}

	fun updateTabs()
	{
		adapterReady = true
        // Example: one item hides the strip; zero or several show it, and five or more switch it
        // to scrolling tabs.
        if(newsItems.size == 1)
            tabLayout.visibility = View.GONE
        else
            tabLayout.visibility = View.VISIBLE
		tabLayout.tabMode = if (newsItems.size > 4 ) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED
		adapter.setCategories(newsItems)
	}
}
