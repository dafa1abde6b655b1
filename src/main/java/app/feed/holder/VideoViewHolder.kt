/*
 * Shows one video cell in a feed: the title, an optional category, a relative time and a
 * CellVideoView configured through a GSYVideoOptionBuilder. Each holder owns one builder. Every
 * bind reconfigures that builder with the item's url, title and list position, then applies it
 * with build(videoView). bindLane shows only a lane's first item, and the fullscreen button is
 * routed to playFullscreen, which needs an activity.
 */
package app.feed.holder

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.util.TextUtils2
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.model.ContentItem
import cn.tortaren.www.frence.model.LaneItem
import cn.tortaren.www.frence.ui.view.CellVideoView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import listener.OnItemClickListener

@Suppress("unused")
class VideoViewHolder private constructor(private val activity: Activity?,
                      private val rootView: View,
                      private val onItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(rootView) {
    companion object {
        /**
         * Shared by every holder; together with setPlayPosition it tells the video library which
         * list row a player belongs to.
         */
        val TAG: String = "VideoViewHolder"

        fun create(activity: Activity?, view: View, onItemClickListener: OnItemClickListener?): VideoViewHolder =
            VideoViewHolder(activity, view, onItemClickListener)
    }

    private val videoView: CellVideoView = itemView.findViewById(R.id.videoView)
    private val titleView: TextView = itemView.findViewById(R.id.textView)
    private val subTitleView: TextView = itemView.findViewById(R.id.textSubText)
    private val timeView: TextView = itemView.findViewById(R.id.textTime)

    private val playerBuilder: GSYVideoOptionBuilder = GSYVideoOptionBuilder()

    init {
        if (onItemClickListener != null) {
            itemView.findViewById<ConstraintLayout>(R.id.click_view).setOnClickListener {
                // Passes itemView, not the tapped view, so the listener gets the whole row.
                onItemClickListener.onItemClick(itemView, bindingAdapterPosition)
            }
        }
    }

    fun bind(data: ContentItem) {
        titleView.text = data.showTitle()
        if (TextUtils.isEmpty(data.category)) {
            subTitleView.visibility = View.GONE
        } else {
            subTitleView.visibility = View.VISIBLE
            subTitleView.text = data.category
        }
        timeView.text = TextUtils2.formatTimeAgo(data.date)

        // Touch gestures are off for the inline player, and the position is read now, during
        // binding, so it matches this row.
        playerBuilder.setIsTouchWiget(false)
            .setUrl(data.url)
            .setVideoTitle(data.title)
            .setCacheWithPlay(false)
            .setRotateViewAuto(true)
            .setLockLand(true)
            .setPlayTag(TAG)
            .setShowFullAnimation(false)
            .setNeedShowWifiTip(true)
            .setPlayPosition(bindingAdapterPosition)
            .setVideoAllCallBack(object : GSYSampleCallBack() {

                override fun onPrepared(url: String?, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    // Once the video is prepared, the first extra callback argument is written
                    // into the player's title view.
                    videoView.currentPlayer.titleTextView.text = objects[0].toString()
                }

                override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                    super.onQuitFullscreen(url, *objects)
                    // Leaving fullscreen sets mute on the shared GSYVideoManager, so it applies to
                    // the manager's playback, not only to this cell.
                    GSYVideoManager.instance().setNeedMute(true)
                }
            }).build(videoView)

        // The inline cell hides the player's title and back button.
        videoView.currentPlayer.titleTextView.visibility = View.GONE
        videoView.backButton.visibility = View.GONE

        // Replaces the player's own fullscreen handling with playFullscreen.
        videoView.getFullscreenButton().setOnClickListener {
            playFullscreen(videoView)
        }

        videoView.loadCoverUrl(data.pic, R.mipmap.placeholder)
    }

    fun bindLane(model: LaneItem) {
        // Only the first item is shown; with an empty lane nothing is bound.
        if (model.data.size > 0) {
            bind(model.data[0])
        }
    }

    private fun playFullscreen(player: StandardGSYVideoPlayer) {
        // Does nothing when the holder has no activity.
        activity?.let { player.startWindowFullscreen(it, true, true) }
    }
}
