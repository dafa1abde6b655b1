/*
 * Binds a program row: bind writes the title and time text and colors the title by the caller's
 * selected flag. The click area gets a listener in init only when one is supplied, and taps then
 * pass the view and the current adapter position. The constructor is private, so create is the way
 * to build one.
 */
package app.feed.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.model.ProgramItem
import listener.OnItemClickListener
import androidx.core.content.ContextCompat

class ProgramItemHolder private constructor(
    itemView: View,
    private val onItemClickListener: OnItemClickListener?
) : RecyclerView.ViewHolder(itemView) {

    val titleView: TextView = itemView.findViewById(R.id.text_title)
    val timeView: TextView = itemView.findViewById(R.id.text_time)
    private val playButton: ImageView = itemView.findViewById(R.id.button_play)

    init {
        onItemClickListener?.run {
            itemView.findViewById<ConstraintLayout>(R.id.click_view).setOnClickListener {
                invoke(it, bindingAdapterPosition)
            }
        }
    }

    fun bind(model: ProgramItem, selected: Boolean) {

        titleView.text = model.title
        timeView.text = model.time

        // Both branches set a color, so a recycled row that was selected loses its highlight when
        // it is rebound as unselected.
        if (selected) {
            titleView.setTextColor(ContextCompat.getColor(titleView.context, R.color.colorPrimary))
        } else {
            titleView.setTextColor(ContextCompat.getColor(titleView.context, R.color.textColor))
        }
    }

    companion object {

        fun create(view: View, onItemClickListener: OnItemClickListener?): ProgramItemHolder {
            return ProgramItemHolder(view, onItemClickListener)
        }
    }
}
