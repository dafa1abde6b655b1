/*
 * Lists content items, showing each as a video row or, for items of type 7, as a big-picture row.
 * setItems replaces the list and appendItems extends it, and both redraw the whole list. A click
 * from either kind of holder opens the item at the clicked position through Navigator.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.holder.LaneItemHolder
import app.feed.holder.VideoViewHolder
import listener.OnItemClickListener
import app.util.Navigator
import cn.tortaren.www.frence.MainActivity
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.model.ContentItem

class VideoLaneAdapter(private val activity: MainActivity?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * There is no header, so adapter positions index this list directly.
     */
    private val items: MutableList<ContentItem> = ArrayList()

    fun appendItems(data: List<ContentItem>) {
        items.addAll(data)
        // A full refresh is done even when appending, so every visible row rebinds.
        notifyDataSetChanged()
    }

    fun setItems(items: List<ContentItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // viewType 1 comes from getItemViewType for items of type 7.
        if (viewType == 1) {
            val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.lane_big_pic, parent, false)
            holder = LaneItemHolder.create(itemView, clickListener)
        } else {
            val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_lane_video, parent, false)
            holder = VideoViewHolder.create(activity, itemView, clickListener)
        }
        return holder
    }

    // Items of type 7 are shown with the big picture layout
    override fun getItemViewType(position: Int): Int {
        return if (items[position].type == 7) {
            1
        } else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding is chosen by the holder's class, which matches the view type picked at creation.
        if (holder is VideoViewHolder) {
            holder.bind(items[position])
        } else if (holder is LaneItemHolder) {
            holder.bind(items[position])
        }
    }

    private val clickListener: OnItemClickListener = object : OnItemClickListener {
        override fun onItemClick(view: View?, position: Int) {
            // The position is used directly as the list index.
            Navigator.openContent(activity, items[position])
        }
    }
}
