/*
 * Shows one audio category: a live-stream cover with a play button above a two-column grid of that
 * category's programs. newInstance puts the category into the arguments, onCreate reads it back,
 * and onViewCreated then binds the views, registers the media listener, fills playModel and starts
 * loading. Loading sends a network request and also reads a cached list on an IO thread,
 * delivering it on the main thread. Both paths end in showResponse, and a successful reply also
 * overwrites the cache entry. The media listener keeps the button and live tip in step with
 * whatever the shared MediaManager is playing.
 */
package app.fragment

import adapter.ProgramAdapter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.NewsApiClient
import app.callback.ResultCallback
import app.base.BaseFragment
import app.media.MediaListener
import app.model.PlayModel
import app.model.UserSession
import app.util.ImageLoader
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.media.MediaIncident
import cn.tortaren.www.frence.media.MediaManager
import cn.tortaren.www.frence.model.CategoryItem
import cn.tortaren.www.frence.network.response.GetNavigateContentResponse
import io.reactivex.ObservableEmitter
import org.koin.android.ext.android.get

class AudioSubFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set only from the arguments in onCreate; while it is null, bindLiveInfo and
     * loadCategoryContent return without doing anything.
     */
    private var category: CategoryItem? = null

    private lateinit var recyclerView: RecyclerView
    private lateinit var imageLive: ImageView
    private lateinit var buttonPlay: ImageView
    private lateinit var tipLive: TextView


    /**
     * The shared player from Koin, also passed to the adapter, so currentUrl reflects playback
     * started from anywhere and not just from this fragment.
     */
    private val mediaManager: MediaManager = get()
    private lateinit var adapter: ProgramAdapter
    private var requesting = false
    private var dataLoaded = false

    private val cacheRepository: UserSession = get()
    private val navigationService: NewsApiClient = get()

    /**
     * Describes this category's live stream; bindLiveInfo fills it, and its url is compared with
     * mediaManager.currentUrl to decide whether playback events and taps concern this stream.
     */
    private val playModel = PlayModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // Arguments built by newInstance always hold the category under this key, so the cast
            // succeeds for fragments created that way.
            category = args.getSerializable(BundleKeys.CATEGORY_KEY) as CategoryItem
        }
    }

    /**
     * The network reply and the cached list arrive in no fixed order, and each one calls
     * showResponse, so the adapter shows whichever comes last.
     */
    private fun loadCategoryContent() {
        category?.let {categoryItem ->
            requesting = true
            navigationService.getNavigateContent(categoryItem.id, object : ResultCallback<GetNavigateContentResponse>{
                override fun onSuccess(response: GetNavigateContentResponse?) {
                    response?.let {
                        showResponse(it)
                        // The cache key is "list" followed by the category id, so id 7 gives
                        // "list7"; loadCachedList reads back the same key.
                        cacheRepository.database.putObject("list" + categoryItem.id, it)
                    }
                }

                override fun onError(e: Throwable?) {
                }
            })

            // Show the cached list while the request is running
            io.reactivex.Observable
                    .create<GetNavigateContentResponse> {
                        // subscribeOn moves this database read to an IO thread, and observeOn
                        // brings the result back to the main thread, where the adapter may be
                        // updated.
                        loadCachedList(categoryItem, it)
                    }
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe {
                        handleResponse(it)
                    }
        }
    }

    /**
     * Events are filtered by URL. Play and pause change the button only while the manager's
     * current URL equals this stream's URL; any event while another URL is current resets the
     * button to play and hides the live tip.
     */
    private val mediaListener = object : MediaListener {
        override fun onStatusChanged(model: PlayModel) {
        }

        override fun onPlaybackProgress(position: Int, duration: Int) {
        }

        override fun onIncident(type: MediaIncident) {
            if (mediaManager.currentUrl == playModel.url) {
                when (type) {
                    MediaIncident.MediaPlay -> {
                        buttonPlay.setImageResource(R.mipmap.stop_white)
                        tipLive.visibility = View.VISIBLE
                    }
                    MediaIncident.MediaPause -> {
                        buttonPlay.setImageResource(R.mipmap.play_transparent)
                        tipLive.visibility = View.GONE
                    }
                    else -> {
                    }
                }
            } else {
                buttonPlay.setImageResource(R.mipmap.play_transparent)
                tipLive.visibility = View.GONE
            }
        }
    }

    /**
     * Pairs with registerCallback in onViewCreated, so the shared manager stops calling into this
     * fragment once it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mediaManager.unregisterCallback(mediaListener)
    }

    private fun showResponse(response: GetNavigateContentResponse) {
        // Only the first lane is shown. An empty data list leaves the
        // adapter unchanged.
        if (response.data.size > 0) {
            adapter.setData(response.data[0].data)
        }
    }

    /**
     * Uses the category's pic both as the cover and as the album art, and its mediaUrl as the
     * stream URL. The cover is replaced only when pic is non-empty, so otherwise the default image
     * set in onViewCreated stays.
     */
    private fun bindLiveInfo() {
        val theCategory = category ?: return

        if (!TextUtils.isEmpty(theCategory.pic)) {
            ImageLoader.loadUrl(theCategory.pic, imageLive)
        }

        playModel.url = theCategory.mediaUrl
        playModel.title = theCategory.name
        playModel.info = ""
        playModel.albumPic = theCategory.pic
        playModel.id = theCategory.id
    }

    override fun onClick(v: View?) {
        when (v) {
            buttonPlay -> {
                // When this stream is already current a tap pauses or resumes it. Otherwise the current
                // playback is paused before this one starts. An empty currentUrl always starts
                // fresh, even if playModel.url is empty too.
                if (!TextUtils.isEmpty(mediaManager.currentUrl) &&
                        mediaManager.currentUrl == playModel.url) {
                    mediaManager.togglePlayPause()
                } else {
                    mediaManager.pause()
                    mediaManager.playMedia(playModel)
                }
            }
        }
    }

    /**
     * Order matters: the adapter must exist before loadCategoryContent, because showResponse calls
     * adapter.setData. bindLiveInfo must also run before any tap, so playModel already holds the
     * stream URL.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recyclerView)
        imageLive = view.findViewById(R.id.image_live)
        // The default image stays until bindLiveInfo loads the category picture over it.
        ImageLoader.loadResource(R.mipmap.test_image, imageLive)
        buttonPlay = view.findViewById(R.id.button_play)
        buttonPlay.setOnClickListener(this)
        tipLive = view.findViewById(R.id.tip_live)

        val layoutManager = GridLayoutManager(requireContext(), 2)
        recyclerView.layoutManager = layoutManager
        adapter = ProgramAdapter(activity, mediaManager)
        recyclerView.adapter = adapter
        mediaManager.registerCallback(mediaListener)

        bindLiveInfo()

        loadCategoryContent()
    }

    private fun handleResponse(response: GetNavigateContentResponse) {
        showResponse(response)
    }

    /**
     * Emits the cached object only if it has the response type. A missing or differently typed
     * entry just completes, so the subscriber receives nothing.
     */
    private fun loadCachedList(item: CategoryItem,
                               emitter: ObservableEmitter<GetNavigateContentResponse>) {
        val cache = cacheRepository.database.getObject("list" + item.id)
        if (cache is GetNavigateContentResponse) {
            emitter.onNext(cache)
        }
        emitter.onComplete()
    }

    companion object {
        /**
         * The category is stored in the arguments bundle, so it survives recreation of the
         * fragment and onCreate can read it back.
         */
        @JvmStatic
        fun newInstance(categoryItem: CategoryItem) : AudioSubFragment {
            val instance = AudioSubFragment()
            val bundle = Bundle()
            bundle.putSerializable(BundleKeys.CATEGORY_KEY, categoryItem)
            instance.arguments = bundle
            return instance
        }
    }

    /**
     * Inflated without attaching; onViewCreated then looks up each view by its id in this layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_audio_sub, container, false)
}
