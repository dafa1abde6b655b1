/*
 * Shows a list of LaneItem entries in a RecyclerView, each as one of six holder kinds.
 * getItemViewType reads each entry's ad, style, row and data size to pick a type code.
 * onCreateViewHolder turns that code into a holder with its own layout, and onBindViewHolder
 * checks the holder's class and passes it the entry. The entities list is the only state;
 * setEntities replaces it and redraws the whole list.
 */
package adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.holder.AdItemHolder
import app.feed.holder.LaneHolder
import app.feed.holder.LaneListViewHolder
import app.feed.holder.LaneViewHolder
import app.feed.holder.RecommendLaneHolder
import app.feed.holder.VideoViewHolder
import app.model.UserSession
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.media.MediaManager
import cn.tortaren.www.frence.model.LaneItem

class CategoryLaneAdapter(private val activity: Activity?,
                          private val userSession: UserSession,
                          private val mediaManager: MediaManager) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Public and mutable, so code that changes it directly must also notify the adapter itself;
     * setEntities does both.
     */
    val entities = arrayListOf<LaneItem>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // An out-of-range position binds nothing instead of throwing.
        if (position < 0 || position >= entities.size) return
        if (holder is LaneHolder) {
            holder.bind(entities[position])
            return
        }
        if (holder is RecommendLaneHolder) {
            holder.bindLane(entities[position])
            return
        }
        // An ad holder is given only the entry's first data element, and an entry with empty data
        // does not bind the holder at all.
        if (holder is AdItemHolder) {
            if (entities[position].data.size > 0) {
                holder.bind(entities[position].data[0])
            }
            return
        }
        if (holder is LaneListViewHolder) {
            holder.bind(entities[position])
            return
        }
        if (holder is LaneViewHolder) {
            holder.bind(entities[position])
            return
        }

        if (holder is VideoViewHolder) {
            holder.bindLane(entities[position])
        }
    }

    /**
     * The type codes match getItemViewType: 1 is the recommend head, 2 an ad, 3 a scrollable list,
     * 4 a video, 5 a LaneViewHolder and any other code a LaneHolder. Codes 3, 5 and the default
     * share the item_lane_scrollable layout and differ only in holder class.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        when (viewType) {
            1 -> {
                // Recommend Lane
                return RecommendLaneHolder.create(
                    LayoutInflater.from(viewGroup.context).inflate(R.layout.item_category_head, viewGroup, false),
                    activity, mediaManager)
            }

            2 -> {
                // Ad Item
                return AdItemHolder.create(
                    LayoutInflater.from(viewGroup.context).inflate(R.layout.item_lane_ad, viewGroup, false),
                    activity)
            }

            3 -> {
                // Scrollable Lane
                return LaneListViewHolder.create(
                    LayoutInflater.from(viewGroup.context).inflate(R.layout.item_lane_scrollable, viewGroup, false),
                    activity, userSession, mediaManager
                )
            }

            // The third argument is null here, whereas MixedLaneAdapter passes its click listener
            // in the same place.
            4 -> {
                // Video lane
                return VideoViewHolder.create(activity,
                    LayoutInflater.from(viewGroup.context).inflate(R.layout.item_lane_video, viewGroup, false),
                    null)
            }

            5 -> {
                return LaneViewHolder.create(
                    LayoutInflater.from(viewGroup.context).inflate(R.layout.item_lane_scrollable, viewGroup, false),
                    activity, userSession, mediaManager
                )
            }

            else -> {
                return LaneHolder.create(
                    LayoutInflater.from(viewGroup.context).inflate(R.layout.item_lane_scrollable, viewGroup, false),
                    activity, userSession, mediaManager)
            }
        }
    }

    fun setEntities(entities: List<LaneItem>) {
        this.entities.clear()
        this.entities.addAll(entities)
        notifyDataSetChanged()
    }

    /**
     * The conditions are checked in order and the first match wins, so the ad flag beats style.
     * For example, ad 0, style 1, row 0 with one data element gives 4, but the same entry with two
     * data elements matches nothing and falls to 0. Style 0 always gives 3 whatever the row, and
     * style 1 with row 3 gives 5 before the row 1 check is reached.
     */
    override fun getItemViewType(position: Int): Int {
        if (position < entities.size && position >= 0) {
            if (entities[position].ad == 1) {
                return 2
            } else if (entities[position].style == 0) {
                return 3
            } else if (entities[position].style == 1 && entities[position].row == 0 && entities[position].data.size == 1) {
                return 4
            } else if (entities[position].row == 3) {
                return 5
            } else if (entities[position].style == 1 && entities[position].row == 1) {
                return 1
            }
        }

        // An out-of-range position, or an entry that matches no rule, gets code 0, which becomes a
        // LaneHolder.
        return 0
    }

    override fun getItemCount(): Int {
        return entities.size
    }
}
