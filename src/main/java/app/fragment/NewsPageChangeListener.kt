package app.fragment

import androidx.viewpager.widget.ViewPager
import com.shuyu.gsyvideoplayer.b_2

class NewsPageChangeListener : ViewPager.OnPageChangeListener
{
	override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

	override fun onPageSelected(position: Int) {}

	// Fires on every drag, settle and idle transition, any page.
	override fun onPageScrollStateChanged(state: Int)
	{
		b_2.t0()
	}

}
