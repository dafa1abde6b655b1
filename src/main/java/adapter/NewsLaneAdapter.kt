/*
 * Shows a lane of news items and opens the tapped one through Navigator.openContent. entities is
 * private: replaceEntities swaps its contents and addEntities appends to them. Both refresh every
 * row with notifyDataSetChanged, and tap positions from the holder index straight into entities.
 */
package adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.holder.NewsItemHolder
import app.model.UserSession
import listener.OnItemClickListener
import app.util.Navigator
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.media.MediaManager
import cn.tortaren.www.frence.model.ContentItem

class NewsLaneAdapter(private val activity: Activity?, private val userSession: UserSession, private val mediaManager: MediaManager) : RecyclerView.Adapter<NewsItemHolder>() {
    private val entities = ArrayList<ContentItem>()

    private val clickListener = object: OnItemClickListener {
        override fun onItemClick(view: View?, position: Int) {
            Navigator.openContent(activity, entities[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsItemHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.lane_news, parent, false)
        return (NewsItemHolder.create(itemView, clickListener))
    }

    override fun getItemCount(): Int {
        return entities.size
    }

    override fun onBindViewHolder(holder: NewsItemHolder, position: Int) {
        holder.bind(entities[position])
    }

    fun replaceEntities(entities:  List<ContentItem>) {
        this.entities.clear()
        this.entities.addAll(entities)
        notifyDataSetChanged()
    }

    /**
     * The whole list is redrawn rather than only the new range, so appending 3 items to 10 rebinds
     * all 13 rows.
     */
    fun addEntities(entities:  List<ContentItem>) {
        this.entities.addAll(entities)
        notifyDataSetChanged()
    }
}
