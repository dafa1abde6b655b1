/*
 * Pages through a fixed list of strings that Glide loads as images, each shown in a zoomable
 * PhotoView. The page view itself is the key object returned by instantiateItem, so
 * isViewFromObject is an identity check and destroyItem removes that view directly. A tap on any
 * photo finishes the hosting activity.
 */
package adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import cn.tortaren.www.frence.AppController
import com.bumptech.glide.Glide
import app.pager.BasePagerAdapter
import uk.co.senab.photoview.PhotoView
import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener

class PhotoPagerAdapter(private val photos: List<String>) : BasePagerAdapter(), OnViewTapListener {

    /**
     * Finishes only when the view's context is itself an Activity; with any other context the tap
     * does nothing.
     */
    override fun onViewTap(view: View, x: Float, y: Float) {
        if (view.context is Activity) {
            (view.context as Activity).finish()
        }
    }
    
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = PhotoView(container.context)
        imageView.setOnViewTapListener(this)
        // request option applied before loading into the view
        Glide.with(AppController.instance).load(photos[position]).dontAnimate().into(imageView)
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun getCount(): Int {
        return photos.size
    }

}
