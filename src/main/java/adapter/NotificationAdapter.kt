/*
 * Lists ContentItem notifications with a single holder type and opens the tapped item through
 * Navigator. setEntities replaces the list and appendEntities adds to its end; both redraw every
 * row. The click listener indexes the same list, so the position it receives must match the
 * adapter position.
 */
package adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.holder.TextItemHolder
import app.model.UserSession
import app.util.Navigator
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.media.MediaManager
import cn.tortaren.www.frence.model.ContentItem
import listener.OnItemClickListener

class NotificationAdapter(private val activity: Activity?,
                          private val userSession: UserSession,
                          private val mediaManager: MediaManager) : RecyclerView.Adapter<TextItemHolder>() {

    private val entities = arrayListOf<ContentItem>()
    
    fun appendEntities(entities: List<ContentItem>) {
        this.entities.addAll(entities)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextItemHolder {
        return TextItemHolder.create(LayoutInflater.from(parent.context).inflate(R.layout.item_notification, parent, false), clickListener)
    }

    fun setEntities(entities: List<ContentItem>) {
        this.entities.clear()
        this.entities .addAll(entities)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: TextItemHolder, position: Int) {
        holder.bind(entities[position])
    }

    override fun getItemCount(): Int {
        return entities.size
    }

    /**
     * Created once per adapter and shared by every holder it creates.
     */
    private val clickListener = object : OnItemClickListener {
        override fun onItemClick(view: View?, position: Int) {
            Navigator.openContent(activity, entities[position])
        }
    }

}
