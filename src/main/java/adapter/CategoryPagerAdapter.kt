/*
 * Builds one fragment page per CategoryItem for a ViewPager and takes the page titles from the
 * same list. setCategories or setCategoriesSimple rebuilds the fragments list and stores the
 * categories, and getCount, getItem and getPageTitle read both by position. The
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT flag means only the current page is resumed.
 */
package adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.fragment.AudioSubFragment
import app.fragment.LiveProgramFragment
import cn.tortaren.www.frence.model.CategoryItem
import cn.tortaren.www.frence.ui.fragment.NewsOnlyFragment
import cn.tortaren.www.frence.ui.fragment.NewsSubFragment
import cn.tortaren.www.frence.ui.fragment.VideoSubFragment
import app.base.BaseFragment

class CategoryPagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragments = arrayListOf<BaseFragment>()

    private var categories: List<CategoryItem>? = null

    /**
     * Gives every category a LiveProgramFragment, whatever its type.
     */
    fun setCategoriesSimple(category: List<CategoryItem>) {
        fragments.clear()
        categories = category
        for (i in category.indices) {

            fragments.add(LiveProgramFragment.newInstance(category[i]))
        }
        notifyDataSetChanged()
    }

    /**
     * Before any categories are set, or for a position past the end of the list, the title is
     * empty.
     */
    override fun getPageTitle(position: Int): CharSequence {
        categories?.let {
            if (position < it.size) {
                return it[position].name
            }
        }
        return ""
    }

    fun setCategories(category: List<CategoryItem>) {
        fragments.clear()
        categories = category
        for (i in category.indices) {
            // The category type picks the page: -1 gives a live program page, -2 audio, 1 video, 2
            // news only, and any other value a news sub page.
            when (category[i].type) {
                -1 -> fragments.add(LiveProgramFragment.newInstance(category[i]))
                -2 -> fragments.add(AudioSubFragment.newInstance(category[i]))
                1 -> fragments.add(VideoSubFragment.newInstance(category[i]))
                2 -> fragments.add(NewsOnlyFragment.newInstance(category[i]))
                else -> fragments.add(NewsSubFragment.newInstance(category[i]))
            }
        }

        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return fragments.size
    }

    // setCategories builds new pages, so the pages shown before are dropped
    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    /**
     * Returns the instance built in the set calls, not a new one, so the position must be below
     * getCount.
     */
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }
}
