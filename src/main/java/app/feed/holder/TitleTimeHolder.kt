/*
 * Shows a title and a time string in a list row exactly as they are passed in, with no formatting;
 * the Factory's create only calls the constructor.
 */
package app.feed.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frence.R

class TitleTimeHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val titleView: TextView = view.findViewById(R.id.text_title)
    private val timeView: TextView = view.findViewById(R.id.text_time)

    fun bind(title: String, time: String) {
        titleView.text = title
        timeView.text = time
    }

    companion object Factory {
        fun create(view: View): TitleTimeHolder {
            return TitleTimeHolder(view)
        }
    }
}
