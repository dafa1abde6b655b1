/*
 * Shows a row of content items as swipeable pages in a ViewPager with a line indicator. The items
 * come either from a lane (bindLane), with its optional title bar and "more" button, or from a
 * bare list (bindList), with the title bar hidden. Both bind methods inflate one page per item and
 * fill its image and optional coloured caption. They then set a new ViewPagerAdapter on the pager
 * before attaching the indicator and selecting the first page. The hideTitle flag is fixed at
 * construction and removes the caption and its cover from every page. Tapping a page image hands
 * that item to Navigator, and tapping "more" opens the lane detail when the activity is
 * MainActivity.
 */
package app.feed.holder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.fragment.LaneDetailFragment
import app.util.ImageLoader
import app.util.Navigator
import androidx.core.content.ContextCompat
import adapter.ViewPagerAdapter
import cn.tortaren.www.frence.MainActivity
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.media.MediaManager
import cn.tortaren.www.frence.model.ContentItem
import cn.tortaren.www.frence.model.LaneItem
import cn.tortaren.www.frence.ui.view.LinePageIndicator

class RecommendLaneHolder private constructor(itemView: View, val activity: Activity?, private val mediaManager: MediaManager, private val hideTitle: Boolean) : RecyclerView.ViewHolder(itemView) {

    private val viewPager: ViewPager = itemView.findViewById(R.id.viewPager)
    private val titleView: TextView = itemView.findViewById(R.id.text_title)
    private val divider: View = itemView.findViewById(R.id.divide)
    private val indicator: LinePageIndicator = itemView.findViewById(R.id.indicator)
    private val titleLayout: LinearLayout = itemView.findViewById(R.id.view_title)
    private val moreButton: TextView = itemView.findViewById(R.id.button_more)

    fun bindLane(entity: LaneItem) {
        // An empty lane returns at once and changes no view.
        if (entity.data.isEmpty()) {
            return
        }
        // Lanes with a "more" button show at most 12 items
        val beans = if (entity.data.size > 12 && entity.showDetail == 1) {
            // For example, 15 items with the button shown give 12 pages.
            entity.data.subList(0, 12)
        } else {
            entity.data
        }
        val viewList = ArrayList<View>()
        for (i in beans.indices) {
            // Each page is inflated against the pager to get its layout params but is left
            // unattached; it reaches the pager only through viewList and the adapter.
            val view = LayoutInflater.from(viewPager.context).inflate(R.layout.view_recommend, viewPager, false)
            val textView: TextView = view.findViewById(R.id.textView)
            val viewCover: View = view.findViewById(R.id.view_cover)
            if (hideTitle) {
                textView.visibility = View.GONE
                viewCover.visibility = View.GONE
            } else {
                textView.visibility = View.VISIBLE
                viewCover.visibility = View.VISIBLE
                textView.text = beans[i].showTitle()
                // A redTitle of 1 picks the red colour; any other value uses the normal text
                // colour.
                textView.setTextColor(ContextCompat.getColor(viewPager.context, if (beans[i].redTitle == 1) R.color.red4red else R.color.textColor))
            }
            val imageView: ImageView = view.findViewById(R.id.imageView)
            ImageLoader.loadUrl(beans[i].pic, imageView)
            // The tag holds the page's index in beans.
            view.tag = i
            // The lambda captures this bind's beans and index, so each image opens its own item.
            imageView.setOnClickListener { openItem(beans, i, it) }
            viewList.add(view)
        }
        // Keeps every page of this lane alive beside the current one; for example, 5 pages give a
        // limit of 4. A single page gives 0, which ViewPager raises to its minimum of 1.
        viewPager.offscreenPageLimit = beans.size - 1
        viewPager.adapter = ViewPagerAdapter(viewList)
        // The "more" button is only shown or hidden when showTitle is 1; otherwise only the title
        // row and the divider are hidden.
        if (entity.showTitle == 1) {
            titleLayout.visibility = View.VISIBLE
            divider.visibility = View.VISIBLE
            titleView.text = entity.title
            if (entity.showDetail == 1) {
                moreButton.visibility = View.VISIBLE
                activity?.let { act -> moreButton.setOnClickListener { onMoreClick(act, entity, it) } }
            } else {
                moreButton.visibility = View.GONE
            }
        } else {
            titleLayout.visibility = View.GONE
            divider.visibility = View.GONE
        }
        // The indicator is attached after the new adapter is set and is then moved to the first
        // page.
        indicator.setViewPager(viewPager)
        indicator.setCurrentItem(0)
    }

    /**
     * Builds the same kind of pages from a plain list, with no 12-item cap and no title bar; for
     * an empty list it returns without changing any view.
     */
    fun bindList(list: List<ContentItem>) {
        if (list.isEmpty()) {
            return
        }
        val viewList = ArrayList<View>()
        for (i in list.indices) {
            val view = LayoutInflater.from(viewPager.context).inflate(R.layout.view_recommend, viewPager, false)
            val textView: TextView = view.findViewById(R.id.textView)
            val viewCover: View = view.findViewById(R.id.view_cover)
            if (hideTitle) {
                textView.visibility = View.GONE
                viewCover.visibility = View.GONE
            } else {
                textView.visibility = View.VISIBLE
                viewCover.visibility = View.VISIBLE
                textView.text = list[i].title
                textView.setTextColor(ContextCompat.getColor(viewPager.context, if (list[i].redTitle == 1) R.color.red4red else R.color.textColor))
            }
            val imageView: ImageView = view.findViewById(R.id.imageView)
            ImageLoader.loadUrl(list[i].pic, imageView)
            view.tag = i
            imageView.setOnClickListener { openItem(list, i, it) }
            viewList.add(view)
        }
        viewPager.offscreenPageLimit = list.size - 1
        viewPager.adapter = ViewPagerAdapter(viewList)
        // A plain list has no title, so the title row and divider are always hidden here.
        titleLayout.visibility = View.GONE
        divider.visibility = View.GONE
        indicator.setViewPager(viewPager)
        indicator.setCurrentItem(0)
    }

    private fun onMoreClick(activity: Activity, entity: LaneItem, v: View) {
        if (activity is MainActivity) {
            activity.openFragment(LaneDetailFragment.newInstance(entity.id, entity.title), entity.title)
        }
    }

    /**
     * Navigator receives the possibly null activity and the item at index in the list the pages
     * were built from.
     */
    private fun openItem(mediaList: List<ContentItem>, index: Int, v: View) {
        Navigator.openContent(activity, mediaList[index])
    }

    companion object Factory {
        /**
         * Builds a holder whose pages show their captions.
         */
        fun create(view: View, activity: Activity?, mediaManager: MediaManager): RecommendLaneHolder {
            return RecommendLaneHolder(view, activity, mediaManager, false)
        }

        /**
         * Also builds a holder whose pages show their captions, like create.
         */
        fun createRed(view: View, activity: Activity?, mediaManager: MediaManager, isRed: Boolean): RecommendLaneHolder {
            return RecommendLaneHolder(view, activity, mediaManager, false)
        }

        /**
         * The only factory that can hide the page captions and their cover views.
         */
        fun createHidingTitle(view: View, activity: Activity?, mediaManager: MediaManager, isRed: Boolean, hideTitle: Boolean): RecommendLaneHolder {
            return RecommendLaneHolder(view, activity, mediaManager, hideTitle)
        }
    }
}
