/*
 * Shows a lane with an optional header and a nested vertical list filled by a BigPicLaneAdapter.
 * bind reads the LaneItem for the header title, for the items capped at 12, and for the showTitle
 * and showDetail flags. A tap on "more" opens LaneDetailFragment through MainActivity with the
 * lane's id and title.
 */
package app.feed.holder

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.BigPicLaneAdapter
import app.fragment.LaneDetailFragment
import app.model.UserSession
import cn.tortaren.www.frence.MainActivity
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.media.MediaManager
import cn.tortaren.www.frence.model.LaneItem

class LaneViewHolder private constructor(itemView: View,
                     private val activity: Activity?,
                     private val userSession: UserSession,
                     private val mediaManager: MediaManager) : RecyclerView.ViewHolder(itemView) {
    companion object {

        fun create(view: View, activity: Activity?, userSession: UserSession, mediaManager: MediaManager): LaneViewHolder {
            return LaneViewHolder(view, activity, userSession, mediaManager)
        }
    }

    private val titleLayout: LinearLayout = itemView.findViewById(R.id.view_title)
    private val titleView: TextView = itemView.findViewById(R.id.text_title)
    private val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
    private val moreButton: TextView = itemView.findViewById(R.id.button_more)
    private val dividerView: View = itemView.findViewById(R.id.divide)

    fun bind(entity: LaneItem) {
        if (TextUtils.isEmpty(entity.title)) {
            titleView.visibility = View.GONE
        } else {
            titleView.visibility = View.VISIBLE
            titleView.text = entity.title
        }
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // Nested scrolling is turned off for the inner list, which sits inside the outer feed's
        // own scrolling list.
        recyclerView.isNestedScrollingEnabled = false
        dividerView.visibility = View.GONE
        // An empty lane drops any adapter from an earlier bind.
        if (entity.data.isNotEmpty()) {
            val adapter = BigPicLaneAdapter(activity, userSession, mediaManager)
            recyclerView.adapter = adapter
            val eList = entity.data
            // A lane shows at most 12 items
            adapter.replaceEntities(if (eList.size > 12) ArrayList(eList.subList(0, 12)) else eList)
        } else {
            recyclerView.adapter = null
        }

        // A showTitle of 1 shows the whole header row; the title text inside it hides on its own
        // when empty.
        titleLayout.visibility = if (entity.showTitle == 1) View.VISIBLE else View.GONE
        if (entity.showDetail == 1) {
            moreButton.visibility = View.VISIBLE
            // With no activity the button is shown but gets no click handler in this bind.
            activity?.let { a ->
                moreButton.setOnClickListener {
                    // Only MainActivity can open the fragment; the lane title is passed both to
                    // the fragment and as the second argument of openFragment.
                    if (a is MainActivity) {
                        a.openFragment(LaneDetailFragment.newInstance(entity.id, entity.title), entity.title)
                    }
                }
            }
        } else {
            // Any showDetail value other than 1 hides the button.
            moreButton.visibility = View.GONE
        }
    }
}
