/*
 * Shows one content card for a lane. bindLane takes the lane's first ContentItem and passes it to
 * bind. bind fills the title, the optional category, the relative time and the image, and for
 * items of type 7 it decides from the parsed start time whether a cover is shown. The click area
 * is wired once in init and reports the tapped view and adapter position to the optional listener.
 */
package app.feed.holder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.model.ContentItem
import cn.tortaren.www.frence.model.LaneItem
import listener.OnItemClickListener
import app.util.ImageLoader
import app.util.TextUtils2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LaneItemHolder private constructor(
    view: View,
    val onItemClickListener: OnItemClickListener?
) : RecyclerView.ViewHolder(view) {

    val imageView: ImageView = itemView.findViewById(R.id.imageView)
    val titleView: TextView = itemView.findViewById(R.id.textView)
    val subTitleView: TextView = itemView.findViewById(R.id.textSubText)
    val timeView: TextView = itemView.findViewById(R.id.text_time)

    val coverView: LinearLayout = itemView.findViewById(R.id.coverView)
    val startTimeView: TextView = itemView.findViewById(R.id.text_start_time)

    init {
        itemView.findViewById<ConstraintLayout>(R.id.click_view).setOnClickListener {
            onItemClickListener?.invoke(it, bindingAdapterPosition)
        }
    }

    fun bindLane(model: LaneItem) {
        // Only the first entry is shown; with an empty list no view is touched, so the holder
        // keeps what an earlier bind wrote.
        if (model.data.size > 0) {
            bind(model.data[0])
        }
    }

    fun bind(data: ContentItem) {

        titleView.text = data.showTitle()
        if (TextUtils.isEmpty(data.category)) {
            subTitleView.visibility = View.GONE
        } else {
            subTitleView.visibility = View.VISIBLE
            subTitleView.text = data.category
        }

        timeView.text = TextUtils2.formatTimeAgo(data.date)

        ImageLoader.loadUrl(data.pic, imageView)

        // Every branch below sets coverView's visibility, so a recycled holder never keeps a cover
        // from its previous item.
        if (data.type == 7) {
            startTimeView.text = data.startTime
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            try {
                val startDate = sdf.parse(data.startTime)
                startDate?.let {
                    val now = Date()

                    // A start one hour ahead gives a negative difference and keeps the cover
                    // visible, and a difference of exactly zero also shows it. A start that has
                    // already passed gives a positive difference and hides the cover.
                    if ((now.time - it.time) > 0) {
                        coverView.visibility = View.GONE
                    } else {
                        coverView.visibility = View.VISIBLE
                    }
                } ?: let {
                    coverView.visibility = View.GONE
                }
            } catch (ignore: Exception) {
                // A start time that fails to parse, or any other exception while parsing, hides
                // the cover instead of leaving its old state.
                coverView.visibility = View.GONE
            }
        } else {
            coverView.visibility = View.GONE
        }
    }

    companion object {

        fun create(view: View, onItemClickListener: OnItemClickListener): LaneItemHolder {
            return LaneItemHolder(view, onItemClickListener)
        }
    }
}
