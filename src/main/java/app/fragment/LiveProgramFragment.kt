/*
 * Plays one category's media URL in a CellVideoView and lists that category's programme schedule
 * for the current day below it. newInstance passes the CategoryItem as a serialized argument, and
 * onCreate reads it back. onViewCreated then builds the list, configures the player and requests
 * the schedule. setupPlayer and loadPrograms both do nothing when no category was read. When the
 * view is destroyed, the players are released through GSYVideoManager.
 */
package app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.NewsApiClient
import app.callback.ResultCallback
import app.feed.holder.VideoViewHolder
import app.model.UserSession
import adapter.ScheduleAdapter
import app.base.BaseFragment
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.model.CategoryItem
import cn.tortaren.www.frence.ui.view.CellVideoView
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import org.koin.android.ext.android.get
import app.response.ProgramResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LiveProgramFragment : BaseFragment() {
    private lateinit var recyclerView: RecyclerView
    private val userSession: UserSession = get()
    private val programRepository: NewsApiClient = get()
    private var category: CategoryItem? = null
    private lateinit var adapter: ScheduleAdapter
    private lateinit var videoView: CellVideoView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The non-null cast throws if the bundle lacks this entry; newInstance always puts it
            // there.
            category = it.getSerializable("category") as CategoryItem
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        videoView = view.findViewById(R.id.videoView)
        recyclerView = view.findViewById(R.id.recyclerView)

        adapter = ScheduleAdapter()
        recyclerView.layoutManager = LinearLayoutManager(getMainActivity())
        recyclerView.adapter = adapter

        setupPlayer()
        loadPrograms()
    }

    private fun setupPlayer() {
        category?.let { category ->
            val builder = com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder().setIsTouchWiget(false)
                .setUrl(category.mediaUrl)
                .setVideoTitle(category.name)
                .setCacheWithPlay(false)
                .setRotateViewAuto(true)
                .setShowFullAnimation(true)
                .setPlayTag(VideoViewHolder.TAG)
                .setNeedLockFull(false)
                .setLooping(true)
                .setVideoAllCallBack(object: com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack(){
                    override fun onPrepared(url: String?, vararg objects: Any?) {
                        super.onPrepared(url, *objects)
                        // Copies the first extra argument of the prepared callback into the
                        // player's title view.
                        videoView.currentPlayer.titleTextView.text = objects[0].toString()
                    }
                    override fun onStartPrepared(url: String?, vararg objects: Any?) {
                        super.onStartPrepared(url, *objects)
                        // Each new preparation refreshes the sound icon and switches the view into
                        // live mode before playback starts.
                        videoView.updateSoundIcon()
                        videoView.enableLiveMode()
                    }
                    override fun onAutoComplete(url: String?, vararg objects: Any?) {
                        super.onAutoComplete(url, *objects)
                        // On completion, the host activity hides its player controls; nothing
                        // happens when getMainActivity returns null.
                        getMainActivity()?.hidePlayerControls()
                    }
                })
            builder.build(videoView)
            // These run after build, so the hidden title and back button and the replacement
            // fullscreen handler apply to the player that build configured.
            videoView.currentPlayer.titleTextView.visibility = View.GONE
            videoView.backButton.visibility = View.GONE
            videoView.fullscreenButton.setOnClickListener{
                onFullscreenClick(it)
            }
            // Shows the category's picture as the cover, with R.mipmap.placeholder passed as the
            // fallback image.
            videoView.loadCoverUrl(category.pic, R.mipmap.placeholder)
        }
    }

    private fun onFullscreenClick(view: View) {
        startFullscreen(videoView)
    }

    private fun startFullscreen(player: StandardGSYVideoPlayer) {
        // Opens the library's window fullscreen with the activity as context, and does nothing
        // when there is no activity.
        getMainActivity()?.let { player.startWindowFullscreen(it, true, true) }
    }

    private fun releaseAllVideos() {
        // Releases every player that the GSY manager tracks, not only this fragment's player.
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseAllVideos()
    }

    private fun loadPrograms() {
        category?.let {
            // Today's date in the device time zone, as an eight-digit yyyyMMdd string; the fixed
            // locale keeps the digits and format the same whatever the device language.
            val date = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
            programRepository.getSchedule(it.id, date.format(Date()), object: ResultCallback<ProgramResponse> {
                override fun onSuccess(result: ProgramResponse?) {
                    result?.let { resp ->
                        adapter.setSchedules(resp.schedules)
                    }
                }

                // Errors are ignored, so the list keeps whatever it showed before, which is empty
                // on the first load.
                override fun onError(e: Throwable?) {

                }
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_live_program_sub, container, false)
    }

    companion object {
        @JvmStatic
        fun newInstance(categoryItem: CategoryItem) : LiveProgramFragment {
            return LiveProgramFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("category", categoryItem)
                }
            }
        }
    }
}
