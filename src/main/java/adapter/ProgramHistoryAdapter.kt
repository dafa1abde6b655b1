/*
 * Lists program history items and plays the tapped one through MediaManager after converting it
 * with ContentMapper.toProgramListItem. Each row is bound with a flag telling whether its mediaUrl
 * is the current media url, so the holder can mark the active program. entities is public, and
 * replaceEntities and addEntities both end in notifyDataSetChanged.
 */
package adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.holder.ProgramItemHolder
import app.model.UserSession
import listener.OnItemClickListener
import app.util.ContentMapper
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.media.MediaManager
import cn.tortaren.www.frence.model.ProgramItem

class ProgramHistoryAdapter(private val activity: Activity?, private val userSession: UserSession, private val mediaManager: MediaManager) : RecyclerView.Adapter<ProgramItemHolder>() {
    val entities = ArrayList<ProgramItem>()

    private val clickListener = object : OnItemClickListener {
        override fun onItemClick(view: View?, position: Int) {
            // No current-url check is made, so a tap always goes through playMedia, even on the
            // program already current.
            mediaManager.playMedia(ContentMapper.toProgramListItem(entities[position]))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgramItemHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_history_program, parent, false)
        return ProgramItemHolder.create(itemView, clickListener)
    }

    override fun getItemCount(): Int {
        return entities.size
    }

    override fun onBindViewHolder(holder: ProgramItemHolder, position: Int) {
        // The flag checks only whether the url matches, not whether playback is running.
        holder.bind(entities[position], mediaManager.isCurrentUrl(entities[position].mediaUrl))
    }

    fun replaceEntities(entities: List<ProgramItem>) {
        this.entities.clear()
        this.entities.addAll(entities)
        notifyDataSetChanged()
    }

    fun addEntities(entities: List<ProgramItem>) {
        this.entities.addAll(entities)
        notifyDataSetChanged()
    }
}
