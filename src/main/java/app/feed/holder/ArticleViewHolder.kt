/*
 * Shows one article row of a RecyclerView list: its title, an optional detail line, a relative
 * time and a play or pause icon. Instances come only from create, which looks up the child views
 * once. init wires the click area and the share button to the listener. The adapter then calls
 * bind for each item, passing whether that item is the one now playing.
 */
package app.feed.holder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.util.ImageLoader
import app.util.TextUtils2
import androidx.core.content.ContextCompat
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.model.ContentItem
import listener.OnItemClickListener

class ArticleViewHolder private constructor(itemView: View,
                        private val onItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {
    companion object {

        fun create(view: View, onItemClickListener: OnItemClickListener?): ArticleViewHolder {
            return ArticleViewHolder(view, onItemClickListener)
        }
    }

    private val titleView: TextView = itemView.findViewById(R.id.text_title)
    private val detailView: TextView = itemView.findViewById(R.id.text_detail)
    private val timeView: TextView = itemView.findViewById(R.id.text_time)

    private val playButton: ImageView = itemView.findViewById(R.id.button_play)
    private val shareButton: ImageView = itemView.findViewById(R.id.button_share)

    /**
     * Without a listener neither view gets a click handler, so taps on the row do nothing.
     */
    init {
        if (onItemClickListener != null) {
            val clickView = itemView.findViewById<ConstraintLayout>(R.id.click_view)
            // Both views send the same position, so the clicked view and its tag are what tell a
            // row tap from a share tap.
            clickView.tag = "click"
            clickView.setOnClickListener {
                // bindingAdapterPosition is read at click time, so it follows the item if rows
                // have moved since bind; RecyclerView gives NO_POSITION for a holder that is no
                // longer bound.
                onItemClickListener.onItemClick(it, bindingAdapterPosition)
            }

            shareButton.tag = "share"
            shareButton.setOnClickListener {
                onItemClickListener.onItemClick(it, bindingAdapterPosition)
            }
        }
    }

    fun bind(item: ContentItem, isPlaying: Boolean) {
        titleView.text = item.title
        titleView.setTextColor(ContextCompat.getColor(titleView.context, if (item.redTitle == 1) R.color.red4red else R.color.textColor))
        // Null or empty info hides the detail line, so the row closes up instead of keeping a
        // blank line.
        if (TextUtils.isEmpty(item.info)) {
            detailView.visibility = View.GONE
        } else {
            detailView.visibility = View.VISIBLE
            detailView.text = item.info
        }
        timeView.text = TextUtils2.formatTimeAgo(item.date)
        // Runs after the redTitle colour: accent while playing, otherwise the redTitle colour
        // again.
        if (isPlaying) {
            ImageLoader.loadResource(R.mipmap.pause_red_gradient, playButton)
            titleView.setTextColor(ContextCompat.getColor(titleView.context, R.color.colorAccent))
        } else {
            ImageLoader.loadResource(R.mipmap.play_red_gradient, playButton)
            titleView.setTextColor(ContextCompat.getColor(titleView.context, if (item.redTitle == 1) R.color.red4red else R.color.textColor))
        }

    }
}
