/*
 * Binds a text-only row from a ContentItem: the title, an optional content line and a relative
 * time. The click area is wired once in init to the required listener.
 */
package app.feed.holder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.model.ContentItem
import listener.OnItemClickListener
import app.util.TextUtils2

class TextItemHolder(
    view: View,
    onItemClickListener: OnItemClickListener
) : RecyclerView.ViewHolder(view) {

    private val titleView: TextView = view.findViewById(R.id.text_title)
    private val infoView: TextView = view.findViewById(R.id.text_info)
    private val timeView: TextView = view.findViewById(R.id.text_time)

    /**
     * The listener is non-null here, so every tap on click_view is forwarded with the view and
     * bindingAdapterPosition.
     */
    init {
        view.findViewById<View>(R.id.click_view).setOnClickListener {
            onItemClickListener(it, bindingAdapterPosition)
        }
    }

    fun bind(item: ContentItem) {

        titleView.text = item.showTitle()

        // Empty or null content hides infoView, and otherwise infoView is shown with the text, so
        // every rebind resets its visibility.
        if (TextUtils.isEmpty(item.content)) {
            infoView.visibility = View.GONE
        } else {
            infoView.visibility = View.VISIBLE
            infoView.text = item.content
        }

        // Unlike content, the time is written without an emptiness check, so
        // TextUtils2.formatTimeAgo receives the date exactly as it is.
        timeView.text = TextUtils2.formatTimeAgo(item.date)
    }

    companion object {

        fun create(view: View, onItemClickListener: OnItemClickListener): TextItemHolder {
            return TextItemHolder(view, onItemClickListener)
        }

    }
}
