/*
 * Backs one row of a content lane in a RecyclerView and binds the row's views to the data. The
 * constructor looks up each child view once and routes clicks from four views to one shared
 * OnItemClickListener. That listener tells the views apart by their tags and gets the adapter
 * position read at click time. bind fills the row from the first entry of the item's data list
 * only, then sets the play icon and title colour from the play state. The constructor also reads a
 * UserSession from Koin's root scope to decide whether the share icon is shown without colour.
 */
package app.feed.holder

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.model.ContentItem

import androidx.core.content.ContextCompat

import listener.OnItemClickListener

import app.model.UserSession

import org.koin.core.KoinComponent

import app.util.ImageLoader
import app.util.TextUtils2

class ContentViewHolder(view: View, private val onItemClickListener: OnItemClickListener)
    : RecyclerView.ViewHolder(view), KoinComponent {

    val laneTitle: TextView = itemView.findViewById(R.id.text_lane_title)
    val moreButton: TextView = itemView.findViewById(R.id.button_more)
    val coverImage: ImageView = itemView.findViewById(R.id.imageView)
    val titleText: TextView = itemView.findViewById(R.id.text_title)
    val subtitleText: TextView = itemView.findViewById(R.id.text_subtitle)
    val timeText: TextView = itemView.findViewById(R.id.text_time)
    val playButton: ImageView = itemView.findViewById(R.id.button_play)
    val shareButton: ImageView = itemView.findViewById(R.id.button_share)
    val itemLayout: ConstraintLayout = itemView.findViewById(R.id.view_item)

    /**
     * Title, subtitle, time and cover change only when data is non-empty, so with null or empty
     * data a reused holder keeps the values from its earlier bind.
     */
    fun bind(item: ContentItem, isPlaying: Boolean) {

        laneTitle.text = item.title
        val data = item.data
        if (!data.isNullOrEmpty()) {
            titleText.text = data[0].title
            // Visibility is set in both branches because holders are reused; a row that once hid
            // its subtitle would otherwise stay hidden.
            if (TextUtils.isEmpty(data[0].info)) {
                subtitleText.visibility = View.GONE
            } else {
                subtitleText.visibility = View.VISIBLE
                subtitleText.text = data[0].info
            }
            timeText.text = TextUtils2.formatTimeAgo(data[0].date)

            ImageLoader.loadUrl(data[0].pic, coverImage)
        }

        // The title colour is set on every path so a recycled row never keeps an old colour:
        // playing gives colorAccent whatever redTitle is, while not playing with redTitle == 1
        // gives red4red.
        if (isPlaying) {
            ImageLoader.loadResource(R.mipmap.pause_red_gradient, playButton)
            titleText.setTextColor(ContextCompat.getColor(titleText.context, R.color.colorAccent))
        } else {
            ImageLoader.loadResource(R.mipmap.play_red_gradient, playButton)
            val color = if (!data.isNullOrEmpty() && data[0].redTitle == 1)
                R.color.red4red else R.color.textColor
            titleText.setTextColor(ContextCompat.getColor(titleText.context, color))
        }

    }

    init {
        // The listener sees the same position for all four views, so the tags "more", "share",
        // "play" and "click" are how it tells the source apart.
        moreButton.tag = "more"
        // bindingAdapterPosition is read at click time, not at construction, so the callback gets
        // the row's current position.
        moreButton.setOnClickListener { onItemClickListener.onItemClick(it, bindingAdapterPosition) }

        shareButton.tag = "share"
        shareButton.setOnClickListener { onItemClickListener.onItemClick(it, bindingAdapterPosition) }

        if (getKoin()._scopeRegistry.rootScope.get<UserSession>(UserSession::class, null, null).isGreyTheme) { // 灰色主题里需要灰度化Icon
            val matrix = ColorMatrix()
            // Saturation 0 removes colour, leaving grey tones; only the share button gets this
            // filter.
            matrix.setSaturation(0f)
            val filter = ColorMatrixColorFilter(matrix)
            shareButton.colorFilter = filter
        }

        playButton.tag = "play"
        playButton.setOnClickListener { onItemClickListener.onItemClick(it, bindingAdapterPosition) }

        itemLayout.tag = "click"
        itemLayout.setOnClickListener { onItemClickListener.onItemClick(it, bindingAdapterPosition) }
    }

    companion object Factory {
        fun create(view: View, onItemClickListener: OnItemClickListener): ContentViewHolder {
            return ContentViewHolder(view, onItemClickListener)
        }
    }


}
