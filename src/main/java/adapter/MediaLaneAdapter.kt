/*
 * Shows a list in which an optional first row holds a lane of recommended items and every other
 * row is one content item with its own play state. setData replaces both lists and appendData adds
 * rows at the end. Any adapter position maps to a dataItems index by subtracting one when the
 * header row exists. A row counts as playing when its first media URL is the MediaManager's
 * current URL and playback is running. selectedPosition tracks that row so selectItem can refresh
 * both the old row and the new one. Clicks are routed by the view's tag to share, play or pause,
 * open the detail fragment, or open the content.
 */
package adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.holder.ContentViewHolder
import app.feed.holder.RecommendLaneHolder
import app.fragment.LaneAudioDetailFragment
import listener.OnItemClickListener
import app.model.UserSession
import app.util.ContentMapper
import app.util.Navigator
import cn.tortaren.www.frence.MainActivity
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.media.MediaManager
import cn.tortaren.www.frence.model.ContentItem

class MediaLaneAdapter(private val activity: Activity?, private val mediaManager: MediaManager, private val userSession: UserSession) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A non-empty headItems means position 0 is the header row. The recommended items are bound
     * into that single row, not shown as separate rows.
     */
    private val headItems = ArrayList<ContentItem>()
    private val dataItems = ArrayList<ContentItem>()
    /**
     * This is an adapter position, with the header counted, of the row last selected or found
     * playing. -1 means none.
     */
    var selectedPosition = -1

    fun appendData(data: List<ContentItem>) {
        // itemCount includes the header, so inserted rows start right after the last one. For
        // example, a header plus 5 rows gives 6, so appending 3 items notifies positions 6 to 8.
        val listsize = itemCount
        dataItems.addAll(data)
        notifyItemRangeInserted(listsize, data.size)
    }

    fun setData(recommend: List<ContentItem>?, data: List<ContentItem>) {
        headItems.clear()
        if (recommend != null) {
            headItems.addAll(recommend)
        }
        dataItems.clear()
        dataItems.addAll(data)
        // A full refresh is used because the header may appear or vanish, which shifts every row.
        notifyDataSetChanged()
    }

    /**
     * The new row and the previously selected row are both rebound, so each redraws with its
     * current play state.
     */
    fun selectItem(position: Int) {
        notifyItemChanged(position)
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition)
        }
        selectedPosition = position
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View
        val holder: RecyclerView.ViewHolder
        if (viewType == 1) {
            itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_category_head, viewGroup, false)
            // The header row gets a RecommendLaneHolder that shares this adapter's activity and
            // MediaManager.
            holder = RecommendLaneHolder.createHidingTitle(itemView, activity, mediaManager, false, true)
        } else {
            itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_lane_studio, viewGroup, false)
            // Data rows report clicks to clickListener with adapter positions.
            holder = ContentViewHolder.create(itemView, clickListener)
        }
        return holder
    }

    // View type 1 is the header row holding the recommended items
    override fun getItemViewType(position: Int): Int {
        return if (headItems.size > 0 && position == 0) {
            1
        } else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (headItems.size > 0 && position == 0 && holder is RecommendLaneHolder) {
            holder.bindList(headItems)
        } else if (holder is ContentViewHolder) {
            // The header row, when present, shifts the data positions by one
            val cpos = position - (if (headItems.size > 0) 1 else 0)
            // With a header present, adapter position 3 maps to dataItems[2].
            val item = dataItems[cpos].data
            var play = false
            if (item != null) {
                // play is true only when the first entry has a non-blank URL that MediaManager
                // reports as both current and playing.
                if (cpos >= 0 && cpos < dataItems.size && !item.isEmpty() && !item[0].url.isBlank() && mediaManager.isCurrentUrl(item[0].url) && mediaManager.isPlaying()) {
                    play = true
                }
                if (play) {
                    // Binding the playing row records its adapter position as selectedPosition.
                    selectedPosition = position
                }
            }
            // The holder receives the play flag so it can draw the playing state.
            holder.bind(dataItems[cpos], play)
        }
    }

    override fun getItemCount(): Int {
        // The header adds one row only when there are recommended items. For example, 2
        // recommendations and 10 data items give 11 rows.
        return dataItems.size + if (headItems.size > 0) 1 else 0
    }


    /**
     * Positions arriving here are adapter positions. The header row, or any index outside
     * dataItems, is ignored.
     */
    private val clickListener: OnItemClickListener = object : OnItemClickListener {
        override fun onItemClick(view: View?, position: Int) {
            val pos = position - if (headItems.size > 0) 1 else 0
            if (pos >= 0 && pos < dataItems.size) {
                val data = dataItems[pos].data
                if (data != null) {
                    // The clicked view's tag decides the action. Items with null data ignore every
                    // click.
                    if (view?.tag == "share") {
                        if (data.isEmpty()) return
                        Navigator.shareContent(activity, data[0].title, data[0].id)
                    } else if (view?.tag == "play") {
                        if (data.isEmpty()) return
                        // The current URL toggles between pause and play. Any other URL starts
                        // that media, converted through ContentMapper.
                        if (mediaManager.isCurrentUrl(data[0].url)) {
                            if (mediaManager.isPlaying()) {
                                mediaManager.pause()
                            } else {
                                mediaManager.play()
                            }
                        } else {
                            mediaManager.playMedia(ContentMapper.toListItem(data[0]))
                        }
                        // This passes the adapter position, not pos, so it matches how
                        // selectedPosition is stored.
                        selectItem(position)
                    } else if (view?.tag == "more") {
                        // The detail fragment opens only when the activity is a MainActivity. It
                        // uses the item's own id and title, so it does not need a first data
                        // entry.
                        if (activity is MainActivity) {
                            activity.openFragment(LaneAudioDetailFragment.newInstance(dataItems[pos].id, dataItems[pos].title), dataItems[pos].title)
                        }
                    } else {
                        // Any other tag, including none, opens the first entry of the item.
                        if (data.isEmpty()) return
                        Navigator.openContent(activity, data[0])
                    }
                }
            }
        }
    }
}
