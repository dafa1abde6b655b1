/*
 * Shows one cell of a grid or row of content: an image, a title and, in style 1, a "category date"
 * subtitle. Cell width and text size are fixed once in init from the screen width in userSession,
 * the rows value and the style. A holder therefore keeps that size for every later bind, and bind
 * only swaps the text, the colour and the image.
 */
package app.feed.holder

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.model.UserSession
import app.util.DisplayUtil
import app.util.ImageLoader
import androidx.core.content.ContextCompat
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.model.ContentItem
import listener.OnItemClickListener

class GridViewHolder private constructor(itemView: View,
                     style: Int,
                     rows: Int,
                     @Suppress("UNUSED_PARAMETER") activity: Activity?,
                     userSession: UserSession,
                     onItemClickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {
    companion object {

        fun create(view: View, style: Int, rows: Int, activity: Activity?,
                   userSession: UserSession, onItemClickListener: OnItemClickListener?): GridViewHolder =
                GridViewHolder(view, style, rows, activity, userSession, onItemClickListener)
    }

    private val imageView: ImageView = itemView.findViewById(R.id.imageView)
    private val titleView: TextView = itemView.findViewById(R.id.textView)
    private val subTitleView: TextView = itemView.findViewById(R.id.textSubText)

    init {
        val clickView: ConstraintLayout = itemView.findViewById(R.id.click_view)
        val layoutParams = clickView.layoutParams
        // Cell width depends on the row mode and on how many cells share a row
        when {
            // rows == 0 is tested first, so it gives a full-width cell whatever the style.
            rows == 0 -> {
                layoutParams.width = userSession.screenWidth
                titleView.textSize = 14f
            }
            style == 1 -> {
                layoutParams.width = userSession.screenWidth - DisplayUtil.dpToPx(imageView.context, 12f)
                titleView.textSize = 14f
            }
            style == 2 -> {
                // For example, a 1080 px wide screen at 3 px per dp gives 540 − 18 = 522 px per
                // cell.
                layoutParams.width = userSession.screenWidth / 2 - DisplayUtil.dpToPx(imageView.context, 6f)
                titleView.textSize = 13f
            }
            else -> layoutParams.width = userSession.screenWidth / 3 - DisplayUtil.dpToPx(imageView.context, 4f)
        }

        // The subtitle follows style alone, so a full-width cell with rows == 0 still shows it
        // when style is 1.
        if (style == 1) {
            subTitleView.visibility = View.VISIBLE
        } else {
            subTitleView.visibility = View.GONE
        }

        // The changed params are assigned back so the view is laid out with the new width.
        clickView.layoutParams = layoutParams
        if (onItemClickListener != null) {
            clickView.setOnClickListener {
                onItemClickListener.onItemClick(it, bindingAdapterPosition)
            }
        }
    }

    fun bind(bean: ContentItem) {
        titleView.text = bean.showTitle()
        // A redTitle of 1 picks red4red; any other value gets the normal text colour.
        titleView.setTextColor(ContextCompat.getColor(titleView.context, if (bean.redTitle == 1) R.color.red4red else R.color.textColor))
        subTitleView.text = String.format("%s %s", bean.category, bean.date)
        ImageLoader.loadUrl(bean.pic, imageView)
    }
}
