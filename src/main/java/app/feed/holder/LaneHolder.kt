/*
 * Binds one content lane: an optional title, a nested RecyclerView whose layout is chosen from the
 * lane's row and style values, and an optional "more" button that opens the lane's detail
 * fragment. Each bind replaces the nested layout manager. When the lane has items, it also builds
 * a fresh LaneGridAdapter from the same row and style, so the adapter and the layout agree on the
 * shape.
 */
package app.feed.holder

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fragment.LaneDetailFragment
import adapter.LaneGridAdapter
import cn.tortaren.www.frence.MainActivity
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.media.MediaManager
import cn.tortaren.www.frence.model.LaneItem
import app.model.UserSession

class LaneHolder private constructor(itemView: View, val activity: Activity?, val userSession: UserSession, private val mediaManager: MediaManager) : RecyclerView.ViewHolder(itemView) {

    private val titleLayout: LinearLayout = itemView.findViewById(R.id.view_title)
    private val titleView: TextView = itemView.findViewById(R.id.text_title)
    private val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
    private val moreButton: TextView = itemView.findViewById(R.id.button_more)

    fun bind(entity: LaneItem) {
        if (TextUtils.isEmpty(entity.title)) {
            titleView.visibility = View.GONE
        } else {
            titleView.visibility = View.VISIBLE
            titleView.text = entity.title
        }
        // A row of 1 or 2 means a sideways strip: style 1 gives a single-line list, and any other
        // style gives a horizontal grid spanning row lines; for example, row 2 with style 3
        // scrolls sideways in two rows.
        val layoutManager = if (entity.row == 2 || entity.row == 1) {
            if (entity.style == 1) {
                LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
            } else {
                GridLayoutManager(recyclerView.context, entity.row, LinearLayoutManager.HORIZONTAL, false)
            }
        } else {
            // For other row values, style counts grid columns, and values below 1 are raised to 1;
            // for example, row 3 with style 0 or 1 gives a horizontal list, while row 3 with style
            // 4 gives a vertical grid of four columns.
            val style = if (entity.style < 1) 1 else entity.style
            if (style == 1) {
                LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
            } else {
                GridLayoutManager(recyclerView.context, style, LinearLayoutManager.VERTICAL, false)
            }
        }
        recyclerView.layoutManager = layoutManager
        if (entity.data.isNotEmpty()) {
            val adapter = LaneGridAdapter(entity.style, entity.row, activity, userSession, mediaManager)
            recyclerView.adapter = adapter
            // Lanes with a "more" button show at most 12 items
            val beans = if (entity.showDetail == 1 && entity.data.size > 12) {
                // For example, 20 items with the button shown keep only the first 12; subList is a
                // view onto entity.data, not a copy.
                entity.data.subList(0, 12)
            } else {
                entity.data
            }
            adapter.replaceEntities(beans)
        }
        if (entity.showTitle == 1) {
            titleLayout.visibility = View.VISIBLE
        } else {
            titleLayout.visibility = View.GONE
        }
        if (entity.showDetail == 1) {
            moreButton.visibility = View.VISIBLE
            // The listener is attached only when an activity was given, and it is replaced on each
            // bind so a recycled holder opens the lane it now shows.
            activity?.let { act -> moreButton.setOnClickListener { onMoreClick(act, entity, it) } }
        } else {
            moreButton.visibility = View.GONE
        }
    }

    private fun onMoreClick(activity: Activity, entity: LaneItem, v: View) {
        // Only a MainActivity opens the detail fragment, titled with the lane's title; any other
        // activity ignores the tap.
        if (activity is MainActivity) {
            activity.openFragment(LaneDetailFragment.newInstance(entity.id, entity.title), entity.title)
        }
    }

    companion object Factory {
        fun create(view: View, activity: Activity?, userSession: UserSession, mediaManager: MediaManager): LaneHolder {
            return LaneHolder(view, activity, userSession, mediaManager)
        }
    }
}
