/*
 * Shows one audio lane: a header picture, its description text and a paged list of audio items,
 * with pull-to-refresh, load-more on scroll and a play-all action. newInstance puts the lane id
 * into the fragment arguments and onCreate reads it back. onViewCreated then binds the views,
 * builds the adapter, wires the listeners, requests page 1 and registers a media listener.
 * loadData is the single fetch path: page 1 fills the header and replaces the list, later pages
 * append, and currentPage, hasMore and loading are the paging state the scroll handler reads.
 * Play-all hands the loaded list to MediaManager, and media incidents redraw the list until
 * onDestroy unregisters the listener.
 */
package app.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import adapter.AudioLaneAdapter
import app.api.NewsApiClient
import app.callback.ResultCallback
import app.media.MediaListener
import app.model.PlayModel
import app.model.TopicItem
import app.model.UserSession
import app.util.ContentMapper
import app.base.BaseFragment
import cn.tortaren.www.frence.AppController
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.media.MediaIncident
import cn.tortaren.www.frence.media.MediaManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlin.jvm.JvmStatic
import org.koin.android.ext.android.get
import app.response.LaneResponse
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop

class LaneAudioDetailFragment : BaseFragment(), View.OnClickListener {
    /**
     * 背景
     */
    private lateinit var imageView: AppCompatImageView

    /**
     * Blurred copy of the lane picture, loaded in loadData together with imageView.
     */
    private lateinit var imageViewTop: AppCompatImageView

    /**
     * list中的内容
     */
    private lateinit var recyclerView: RecyclerView

    /**
     * 下拉刷新控件
     */
    private lateinit var refreshLayout: SwipeRefreshLayout

    /**
     * Outer scroll container; load-more is detected on its scroll events, not on the
     * RecyclerView's.
     */
    private lateinit var scrollView: NestedScrollView

    /**
     * 1-based page number sent to getLaneDetail; page 1 also rebuilds the header and replaces the
     * list.
     */
    private var currentPage: Int = 1

    /**
     * Cleared when page 1 returns fewer than pageSize items or a later page comes back empty;
     * while false the scroll handler returns at once, until a refresh sets it again.
     */
    private var hasMore: Boolean = true

    /**
     * Threshold for judging page 1 the last one: for example 12 items < 20 ends paging.
     */
    private var pageSize: Int = 20

    private lateinit var linearLayoutManager: LinearLayoutManager

    private lateinit var adapter: AudioLaneAdapter

    /**
     * True while a request is outstanding, so repeated scroll events at the bottom don't start a
     * second load.
     */
    private var loading: Boolean = false

    private lateinit var textDetail: TextView

    private lateinit var imagePlayAll: ImageView

    private lateinit var textPlayAll: TextView

    /**
     * 栏目id
     */
    private var laneId: Int = 0

    /**
     * 栏目名称
     */
    private var title: String? = null

    private val dataSource: NewsApiClient = get()

    private val mediaManager: MediaManager = get()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, laneId stays 0 and title stays null.
        val bundle = getArguments()
        if (bundle != null) {
            title = bundle.getString(TITLE_KEY)
            laneId = bundle.getInt(ID_KEY)
        }
    }

    /**
     * Pairs with the registerCallback in onViewCreated, so the manager stops calling playerListener, which
     * touches the adapter.
     */
    override fun onDestroy() {
        super.onDestroy()
        //解除注册的监听对象
        mediaManager.unregisterCallback(playerListener)
    }

    /**
     * Pull-to-refresh path: going back to page 1 makes onSuccess replace the header and list
     * instead of appending, and paging is enabled again.
     */
    private fun resetAndReload() {
        currentPage = 1
        loadData()
        hasMore = true
    }

    private fun onScrollChanged(
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        if (!hasMore) {
            return
        }
        // The last child holds the content whose height decides whether the bottom has been
        // reached.
        val view = v.getChildAt(v.childCount - 1)
        if (view != null) {
            // Bottom reached while moving down: with content 3000 px tall in a 1000 px viewport, a
            // downward scroll reaching scrollY 2000 qualifies.
            if (scrollY >= (view.measuredHeight - v.measuredHeight) && scrollY > oldScrollY) {
                // The list's last item must also be within the visible range: 5 visible from
                // position 15 of 20 gives 20 >= 20.
                val visibleItemCount: Int = linearLayoutManager.getChildCount()
                val totalItemCount: Int = linearLayoutManager.getItemCount()
                val firstVisibleItem: Int = linearLayoutManager.findFirstVisibleItemPosition()

                //是否在刷新,上拉更多
                if (!loading && (visibleItemCount + firstVisibleItem >= totalItemCount) && hasMore) {
                    //到了最后一个item
                    currentPage += 1
                    loadData()
                }
            }
        }
    }

    private fun loadData() {
        // Set before the request so onScrollChanged won't start another; both callbacks clear it
        // and stop the refresh spinner.
        loading = true
        dataSource.getLaneDetail(laneId, 0, currentPage, object : ResultCallback<LaneResponse> {
            override fun onError(e: Throwable?) {
                loading = false
                refreshLayout.isRefreshing = false
                // A failed later page is requested again on the next scroll.
                if (currentPage > 1) currentPage -= 1
            }

            override fun onSuccess(response: LaneResponse?) {
                loading = false
                refreshLayout.isRefreshing = false
                // A null response or null data stops here, leaving the header and list as they
                // were.
                val topicItem: TopicItem = response?.data ?: return
                // Page 1 (first load or refresh) rebuilds the header and replaces the list; any
                // other page only appends.
                if (currentPage == 1) {
                    // Without a picture the framed image is hidden; imageViewTop is left as it is.
                    if (TextUtils.isEmpty(topicItem.pic)) {
                        imageView.visibility = View.GONE
                    } else {
                        // Radius in pixels from resources, applied after the center crop so the
                        // corners are rounded on the cropped bitmap.
                        val smallRadius =
                            imageView.context.resources.getDimensionPixelSize(R.dimen.newsCornerRadius)
                        Glide.with(AppController.instance)
                            .load(topicItem.pic)
                            .placeholder(R.mipmap.placeholder)
                            .transform(CenterCrop(), RoundedCorners(smallRadius))
                            .into(imageView)
                        // The same picture, blurred, fills the top background view.
                        Glide.with(AppController.instance)
                            .load(topicItem.pic)
                            .apply(RequestOptions.bitmapTransform(jp.wasabeef.glide.transformations.BlurTransformation(70, 10)))
                            .into(imageViewTop)
                    }
                    textDetail.text = topicItem.content
                    if (!topicItem.data.isEmpty()) {
                        adapter.replaceEntities(topicItem.data)
                        // A short first page means the whole lane arrived at once, so scrolling
                        // won't request page 2.
                        if (topicItem.data.size < pageSize) {
                            hasMore = false
                        }
                    }
                } else {
                    // An empty later page marks the end of the lane; currentPage keeps the number
                    // of that page.
                    if (topicItem.data.isNotEmpty()) {
                        adapter.addEntities(topicItem.data)
                    } else {
                        hasMore = false
                    }
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v) {
            // Either play-all view queues every item loaded in the adapter so far, starting at
            // index 0; pages not yet fetched are not part of the playlist.
            textPlayAll, imagePlayAll -> {
                mediaManager.playPlaylist(ContentMapper.toListItems(adapter.entities), 0)
                mediaManager.play()
            }
        }
    }

    /**
     * 播放监听
     */
    private val playerListener: MediaListener = object : MediaListener {
        override fun onStatusChanged(model: PlayModel) {}
        override fun onPlaybackProgress(position: Int, duration: Int) {}
        // Every media incident calls adapter.notifyDataSetChanged(); status and progress changes are ignored.
        override fun onIncident(type: MediaIncident) {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Order matters: the adapter must exist before loadData and registerCallback, since both of
     * their callbacks touch the lateinit adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imageView = view.findViewById(R.id.imageView)
        imageViewTop = view.findViewById(R.id.imageViewTop)

        recyclerView = view.findViewById(R.id.recyclerView)

        refreshLayout = view.findViewById(R.id.refreshLayout)

        scrollView = view.findViewById(R.id.whole_view)

        imagePlayAll = view.findViewById(R.id.image_play_all)
        imagePlayAll.setOnClickListener(this)

        textPlayAll = view.findViewById(R.id.text_play_all)
        textPlayAll.setOnClickListener(this)

        //从koin里面获取到对象
        val userSession: UserSession = get()

        adapter = AudioLaneAdapter(requireActivity(), userSession, mediaManager)
        linearLayoutManager = LinearLayoutManager(requireActivity())
        recyclerView.layoutManager = linearLayoutManager
        // Leaves all scrolling to the enclosing NestedScrollView, which is why paging is watched
        // on scrollView.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.adapter = adapter

        textDetail = view.findViewById(R.id.text_detail)

        refreshLayout.setOnRefreshListener { this.resetAndReload() }

        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY)
        })

        loadData()

        //注册回调接口对象
        mediaManager.registerCallback(playerListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lane_audio_detail, container, false)
    }

    companion object {
        /**
         * 传入lane id 和lane名称
         */
        @JvmStatic
        fun newInstance(id: Int, title: String): LaneAudioDetailFragment {
            // Values go into the arguments Bundle rather than the constructor, so the framework
            // keeps them when it re-creates the fragment; onCreate reads them back.
            val laneAudioDetailFragment = LaneAudioDetailFragment()

            val bundle = Bundle()
            bundle.putInt(ID_KEY, id)
            bundle.putString(TITLE_KEY, title)
            laneAudioDetailFragment.setArguments(bundle)

            return laneAudioDetailFragment
        }
    }
}
