/*
 * Binds an ad row: bind makes the container visible, loads entity.pic into the image with Glide
 * and, when the holder holds a non-null Activity, makes a tap pass that Activity and the item to
 * Navigator.openContent. Instances come only from create, since the constructor is private.
 */
package app.feed.holder

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frence.AppController
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.model.ContentItem
import com.bumptech.glide.Glide
import app.util.Navigator

class AdItemHolder private constructor(
    itemView: View,
    val context: Activity?
) : RecyclerView.ViewHolder(itemView) {

    private val adContainer: ConstraintLayout = itemView.findViewById(R.id.view_ad)
    private val adImage: ImageView = itemView.findViewById(R.id.image_ad)


    fun bind(entity: ContentItem) {

        adContainer.visibility = View.VISIBLE
        Glide.with(AppController.instance).load(entity.pic).into(adImage)

        // context is a val, so a given holder either installs the click listener on every bind or
        // never does.
        context?.run {
            val holder = this@AdItemHolder
            adContainer.setOnClickListener { Navigator.openContent(holder.context, entity) }
        }
    }

    companion object {

        fun create(view: View, context: Activity?): AdItemHolder {
            return AdItemHolder(view, context)
        }
    }
}
