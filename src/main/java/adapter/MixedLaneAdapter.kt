/*
 * Shows a news feed of ContentItem entries, optionally led by one header row built from a separate
 * top list. When topData is not empty it takes adapter position 0, and every other position is
 * shifted down by one to index dataSource. getItemViewType, onBindViewHolder, the click listener
 * and getItemCount all apply that same offset. setData replaces both lists, while appendData adds
 * to dataSource only.
 */
package adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.holder.LaneHolder
import app.feed.holder.LaneItemHolder
import app.feed.holder.NewsItemHolder
import app.feed.holder.RecommendLaneHolder
import app.feed.holder.VideoViewHolder
import app.model.UserSession
import app.util.Navigator
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.media.MediaManager
import cn.tortaren.www.frence.model.ContentItem
import cn.tortaren.www.frence.model.LaneItem
import listener.OnItemClickListener
import kotlin.text.endsWith

class MixedLaneAdapter(private val activity: Activity?,
                       private val mediaManager: MediaManager,
                       private val userSession: UserSession) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Items for the header row; all of them are bound together into the single holder at position
     * 0.
     */
    private val topData = arrayListOf<ContentItem>()
    private val dataSource = arrayListOf<ContentItem>()

    /**
     * Read only when a recommend head holder is created, so changing it affects headers created
     * later and not ones already built.
     */
    var playing = false

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The header is bound only at position 0 with a non-empty top list; the holder type check
        // keeps a recycled holder of another kind from getting the top list.
        if (topData.size > 0 && position == 0 && holder is RecommendLaneHolder) {
            holder.bindList(topData)
            return
        }

        if (holder is NewsItemHolder) {
            holder.bind(dataSource[position - if (topData.size > 0) 1 else 0])
            return
        }

        if (holder is VideoViewHolder) {
            holder.bind(dataSource[position - if (topData.size > 0) 1 else 0])
            return
        }

        if (holder is LaneItemHolder) {
            holder.bind(dataSource[position - if (topData.size > 0) 1 else 0])
            return
        }

        // A LaneHolder expects a LaneItem, so one is built from the ContentItem. ad is forced to 0
        // and showDetail to 1, while row, style, showTitle, id and title are copied. data is
        // copied only when it is non-null; otherwise the LaneItem keeps its own default.
        if (holder is LaneHolder) {
            val laneItem = LaneItem()
            val item = dataSource[position - if (topData.size > 0) 1 else 0]
            laneItem.ad = 0
            laneItem.row = item.row
            laneItem.style = item.style
            laneItem.showTitle = item.showTitle
            laneItem.showDetail = 1
            item.data?.let { laneItem.data = it }

            laneItem.id = item.id
            laneItem.title = item.title

            holder.bind(laneItem)
            return
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        when (viewType) {
            1 -> {
                // Recommend Lane
                return RecommendLaneHolder.createRed(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_category_head, parent, false), activity, mediaManager,
                    playing
                )
            }

            2 -> {
                // Big News pic

                return LaneItemHolder.create(
                    LayoutInflater.from(parent.context).inflate(R.layout.lane_big_pic, parent, false),
                    clickListener)
            }

            3 -> { // Video news

                return VideoViewHolder.create(activity,
                    LayoutInflater.from(parent.context).inflate(R.layout.item_lane_video, parent, false),
                    clickListener
                )
            }

            4 -> {
                return LaneHolder.create(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_lane_scrollable, parent, false),
                    activity, userSession, mediaManager)
            }

            else -> { //  news item

               return NewsItemHolder.create(LayoutInflater.from(parent.context).inflate(R.layout.lane_news, parent, false), clickListener)

            }

        }
    }

    /**
     * Subtracts the header slot just as the binding code does, so it reads the position as an
     * adapter position.
     */
    private val clickListener = object : OnItemClickListener {
        override fun onItemClick(view: View?, position: Int) {
            Navigator.openContent(activity, dataSource[position - if (topData.size > 0) 1 else 0])
        }
    }

    /**
     * start is the old item count including the header. With a header and 10 items, start is 11,
     * so appending 5 items inserts them at adapter positions 11 to 15.
     */
    fun appendData(data: List<ContentItem>) {
        val start = itemCount
        dataSource.addAll(data)
        // notify the range of the appended items
        notifyItemRangeInserted(start, data.size)
    }

    fun setData(topData: List<ContentItem>?, data: List<ContentItem>) {
        this.topData.clear()
        if (topData != null) this.topData.addAll(topData)
        this.dataSource.clear()
        this.dataSource.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Unlike CategoryLaneAdapter there is no range check, so dataSource must hold the shifted
     * position.
     */
    override fun getItemViewType(position: Int): Int {

        if (topData.size > 0 && position == 0) {
            return 1
        }

        val dataSourcePos = position - if (topData.size > 0) 1 else 0

        // A heavy item gets 3 when its url ends in mp4 or mov in all lowercase or all uppercase,
        // and 2 otherwise; a url ending in Mp4 gets 2. Heavy is checked first, so the type field
        // is never read for heavy items.
        if (dataSource[dataSourcePos].heavy == 1) {
            // heavy items with a video url get the video holder
            if (dataSource[dataSourcePos].url.endsWith("mp4") || dataSource[dataSourcePos].url.endsWith("mov") ||
                dataSource[dataSourcePos].url.endsWith("MP4") || dataSource[dataSourcePos].url.endsWith("MOV")) {

                return 3
            }
            return 2
        }

        // Type 7 shares code 2, and so the big picture holder, with heavy items that are not
        // videos. Type 4 gets the scrollable lane holder, and every other item gets the plain news
        // holder.
        if (dataSource[dataSourcePos].type == 7) {
            return 2 // 大图新闻

        }
        if (dataSource[dataSourcePos].type == 4) {
            return 4
        }

        return 0
    }

    override fun getItemCount(): Int {
        // Adds the extra header row only when topData is non-empty, so with both lists empty the
        // list has no rows.
        return dataSource.size + if (topData.size > 0) 1 else 0
    }
}
