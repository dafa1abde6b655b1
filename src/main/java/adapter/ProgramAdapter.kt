/*
 * Shows ContentItem programs as picture rows and opens the tapped one through Navigator. setData
 * replaces the whole list and redraws it. The click listener, shared by all holders, indexes the
 * same list by position with no header offset.
 */
package adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.holder.PicItemHolder
import app.util.Navigator
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.media.MediaManager
import cn.tortaren.www.frence.model.ContentItem
import listener.OnItemClickListener

class ProgramAdapter(private val activity: Activity?,
                     private val mediaManager: MediaManager) : RecyclerView.Adapter<PicItemHolder>() {

    /**
     * The list order is the display order, and click positions map straight onto it.
     */
    private val dataSource = ArrayList<ContentItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PicItemHolder {
        return PicItemHolder.create(LayoutInflater.from(parent.context).inflate(R.layout.item_program, parent, false), clickListener)
    }

    fun setData(data: List<ContentItem>) {
        this.dataSource.clear()
        this.dataSource.addAll(data)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: PicItemHolder, position: Int) {
        val item = dataSource[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    private val clickListener = object : OnItemClickListener {
        override fun onItemClick(view: View?, position: Int) {
            Navigator.openContent(activity, dataSource[position])
        }
    }

}
