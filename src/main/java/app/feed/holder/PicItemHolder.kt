/*
 * Shows an image tile: bind loads only model.pic into imageView through ImageLoader. The listener
 * is required, so the click area always forwards taps with the tapped view and the adapter
 * position. The public constructor and create build the same holder.
 */
package app.feed.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.model.ContentItem
import listener.OnItemClickListener
import app.util.ImageLoader

class PicItemHolder(
    private val rootView: View,
    private val onItemClickListener: OnItemClickListener
) : RecyclerView.ViewHolder(rootView) {

    /**
     * imageView is the only view that bind writes to.
     */
    val imageView: ImageView = rootView.findViewById(R.id.imageView)
    val textView: TextView = rootView.findViewById(R.id.textView)

    init {
        rootView.findViewById<ConstraintLayout>(R.id.click_view).setOnClickListener {
            // bindingAdapterPosition is read when the tap happens, not when the holder is built.
            onItemClickListener(it, bindingAdapterPosition)
        }
    }

    fun bind(model: ContentItem) {
        ImageLoader.loadUrl(model.pic, imageView)
    }

    companion object {

        fun create(view: View, onItemClickListener: OnItemClickListener): PicItemHolder {
            return PicItemHolder(view, onItemClickListener)
        }
    }
}
