/*
 * Shows a fixed header row followed by one row per ScheduleItem. Position 0 always gets type 0 and
 * the header layout, and every later position gets type 1 and a ScheduleHolder. So getItemCount
 * adds one for the header, and binding subtracts one from the position. setSchedules replaces the
 * list and redraws it.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.holder.PlainItemHolder
import app.feed.holder.ScheduleHolder
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.model.ScheduleItem

class ScheduleAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder>()  {

    private val schedules: ArrayList<ScheduleItem> = arrayListOf()

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 0
            else -> 1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_schedule_header, parent, false)
                return PlainItemHolder.create(view)
            }

            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_schedule, parent, false)
                return ScheduleHolder.create(view)
            }
        }
    }

    fun setSchedules(schedules: List<ScheduleItem>) {
        this.schedules.clear()
        this.schedules.addAll(schedules)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // The header is counted even when there are no schedules, so an empty list still shows one
        // row.
        return schedules.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only schedule rows are bound and the header holder gets no data; position 3, for
        // example, binds schedules[2].
        if (holder is ScheduleHolder) {
            holder.bind(schedules[position - 1])
            return
        }

    }

}
