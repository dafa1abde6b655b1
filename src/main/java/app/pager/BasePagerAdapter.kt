package app.pager

import androidx.viewpager.widget.PagerAdapter

abstract class BasePagerAdapter : PagerAdapter()
