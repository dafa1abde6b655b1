/*
 * Binds a news row from a ContentItem: the title with its color chosen by redTitle, an optional
 * time and category, and an image whose presence also sets the row height and the title line
 * limit. Views are looked up once in init, and a click listener is installed there only when one
 * was given. Every optional view is shown or hidden explicitly on each bind, so recycled holders
 * carry nothing over from a previous item.
 */
package app.feed.holder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.model.ContentItem
import listener.OnItemClickListener
import app.util.ImageLoader
import app.util.TextUtils2
import androidx.core.content.ContextCompat

class NewsItemHolder private constructor(
    view: View,
    onItemClickListener: OnItemClickListener?
) : RecyclerView.ViewHolder(view) {

    private val titleView: TextView
    private val timeView: TextView
    private val categoryView: TextView
    private val imageView: ImageView
    private val clickView: ConstraintLayout

    init {
        titleView = view.findViewById(R.id.text_title)
        timeView = view.findViewById(R.id.text_time)
        categoryView = view.findViewById(R.id.text_category)
        imageView = view.findViewById(R.id.imageView)
        clickView = view.findViewById(R.id.click_view)

        onItemClickListener?.run {
            // bindingAdapterPosition is read when the tap happens, not when the holder is built.
            clickView.setOnClickListener { invoke(it, bindingAdapterPosition) }
        }
    }

    fun bind(entity: ContentItem) {

        titleView.text = entity.showTitle()
        // redTitle equal to 1 selects R.color.red4red, and any other value falls back to
        // R.color.textColor.
        titleView.setTextColor(ContextCompat.getColor(titleView.context, if (entity.redTitle == 1) R.color.red4red else R.color.textColor))

        if (TextUtils.isEmpty(entity.date)) {
            timeView.visibility = View.GONE
        } else {
            timeView.visibility = View.VISIBLE
            timeView.text = TextUtils2.formatTimeAgo(entity.date)
        }

        if (TextUtils.isEmpty(entity.category)) {
            categoryView.visibility = View.GONE
        } else {
            categoryView.visibility = View.VISIBLE
            categoryView.text = entity.category
        }

        // With no picture the row uses newsWithoutImageCellHeight, hides the image and allows the
        // title 2 lines. With a picture it uses newsCellHeight, allows 4 title lines and loads the
        // image. The height is written into clickView's existing layoutParams.
        if (TextUtils.isEmpty(entity.pic)) {
            clickView.layoutParams.height = categoryView.context.resources.getDimensionPixelSize(R.dimen.newsWithoutImageCellHeight)
            imageView.visibility = View.GONE
            titleView.maxLines = 2
        } else {
            clickView.layoutParams.height = categoryView.context.resources.getDimensionPixelSize(R.dimen.newsCellHeight)
            imageView.visibility = View.VISIBLE
            titleView.maxLines = 4
            ImageLoader.loadUrl(entity.pic, imageView)
        }
    }

    companion object {

        fun create(view: View, onItemClickListener: OnItemClickListener?): NewsItemHolder {
            return NewsItemHolder(view, onItemClickListener)
        }

    }
}
