/*
 * Releases every GSYVideoManager player whenever the ViewPager's scroll state changes, so swiping
 * stops playback; the other callbacks do nothing.
 */
package app.fragment

import androidx.viewpager.widget.ViewPager
import com.shuyu.gsyvideoplayer.GSYVideoManager

class AudioPageChangeListener: ViewPager.OnPageChangeListener{

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {}

    override fun onPageScrollStateChanged(state: Int)
    {
	    GSYVideoManager.releaseAllVideos()
    }

}
