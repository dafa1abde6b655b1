/*
 * Releases all GSYVideoManager players on each scroll state change of the news ViewPager, stopping
 * playback as pages are swiped.
 */
package app.fragment

import androidx.viewpager.widget.ViewPager
import com.shuyu.gsyvideoplayer.GSYVideoManager

class NewsPageChangeListener : ViewPager.OnPageChangeListener
{
	override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

	override fun onPageSelected(position: Int) {}

	override fun onPageScrollStateChanged(state: Int)
	{
		GSYVideoManager.releaseAllVideos()
	}

}
