/*
 * Pages through a fixed list of views, with each view serving as its own page key.
 */
package adapter

import android.view.View
import android.view.ViewGroup
import app.pager.BasePagerAdapter

class ViewPagerAdapter(private val views: List<View>) : BasePagerAdapter() {
    override fun getCount(): Int {
        return views.size
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        // An identity check is enough, because instantiateItem returns the view itself as the key.
        return view === o
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        return views[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(views[position])
    }
}
