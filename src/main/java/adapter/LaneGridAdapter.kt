/*
 * Shows content items in a grid lane and opens the tapped item through Navigator.openContent. The
 * style and rows values from the constructor go unchanged into every GridViewHolder it creates,
 * together with the activity, the user session and the click listener. The list is replaced only
 * as a whole, by replaceEntities, which then redraws every row.
 */
package adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.holder.GridViewHolder
import app.model.UserSession
import listener.OnItemClickListener
import app.util.Navigator
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.media.MediaManager
import cn.tortaren.www.frence.model.ContentItem

class LaneGridAdapter(private val style: Int,
                      private val rows: Int,
                      private val activity: Activity?,
                      private val userSession: UserSession,
                      private val mediaManager: MediaManager) : RecyclerView.Adapter<GridViewHolder>() {
    private val entities = ArrayList<ContentItem>()

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): GridViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.lane_grid_item, viewGroup, false)
        return GridViewHolder.create(view, style, rows, activity, userSession, clickListener)
    }

    /**
     * The initializer runs at construction, before RecyclerView can call onCreateViewHolder, so
     * every holder receives a set listener even though the property is declared after that method.
     */
    private val clickListener = object : OnItemClickListener {
        override fun onItemClick(view: View?, position: Int) {
            Navigator.openContent(activity, entities[position])
        }
    }

    fun replaceEntities(entities: List<ContentItem>) {
        this.entities.clear()
        this.entities.addAll(entities)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(laneGridItemViewHolder: GridViewHolder, position: Int) {
        laneGridItemViewHolder.bind(entities[position])
    }

    override fun getItemCount(): Int {
        return entities.size
    }
}
