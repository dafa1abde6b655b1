/*
 * Shows a lane of audio items and turns row taps into playback control through MediaManager. A tap
 * on a view tagged "share" opens sharing for that item. Any other tap pauses or resumes when the
 * item's url is already current, or starts it otherwise. selectItem then redraws both the tapped
 * row and the previously selected one. selectedPosition is shared between selectItem and
 * onBindViewHolder, which moves it to any row found playing while binding.
 */
package adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.holder.ArticleViewHolder
import app.model.UserSession
import listener.OnItemClickListener
import app.util.ContentMapper
import app.util.Navigator
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.media.MediaManager
import cn.tortaren.www.frence.model.ContentItem

class AudioLaneAdapter(private val activity: Activity?, private val userSession: UserSession, private val mediaManager: MediaManager) : RecyclerView.Adapter<ArticleViewHolder>() {
    val entities = ArrayList<ContentItem>()
    /**
     * -1 means no row is selected, and selectItem then skips refreshing an old row.
     */
    var selectedPosition = -1

    private val clickListener = object :  OnItemClickListener {
        override fun onItemClick(view: View?, position: Int) {
            if (view?.tag == "share") {
                Navigator.shareContent(activity, entities[position].title, entities[position].id)
            } else {
                if (mediaManager.isCurrentUrl(entities[position].url)) {
                    if (mediaManager.isPlaying()) {
                        mediaManager.pause()
                    } else {
                        mediaManager.play()
                    }
                } else {
                    mediaManager.playMedia(ContentMapper.toListItem(entities[position]))
                }
                // This runs on every non-share tap, pauses included, so the row redraws with its
                // new playing state.
                selectItem(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_lane_audio, parent, false)
        return ArticleViewHolder.create(itemView, clickListener)
    }

    override fun getItemCount(): Int {
        return entities.size
    }

    override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) {
        // A row counts as playing only when its url is the current one and playback is running, so
        // a paused current item binds as not playing.
        val isPlaying = mediaManager.isCurrentUrl(entities[position].url) && mediaManager.isPlaying()
        if (isPlaying) {
            selectedPosition = position
        }
        holder.bind(entities[position], isPlaying)
    }

    fun replaceEntities(entities: List<ContentItem>) {
        this.entities.clear()
        this.entities.addAll(entities)
        notifyDataSetChanged()
    }

    fun addEntities(entities: List<ContentItem>) {
        val count = this.entities.size
        this.entities.addAll(entities)
        // Only the appended range is announced: with 5 existing items and 3 new ones, positions 5
        // to 7 are inserted.
        notifyItemRangeInserted(count, entities.size)
    }

    private fun selectItem(position: Int) {
        notifyItemChanged(position)
        // When the tapped row is already selected, both notify calls refresh the same row.
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition)
        }
        selectedPosition = position
    }
}
