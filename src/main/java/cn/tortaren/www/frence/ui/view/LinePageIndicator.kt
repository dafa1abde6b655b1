package cn.tortaren.www.frence.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import cn.tortaren.www.frence.R

/**
 * One short line per page of the pager's adapter; the current page's line is highlighted.
 */
class LinePageIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs), ViewPager.OnPageChangeListener {
    private var viewPager: ViewPager? = null
    private var current = 0
    private val density = resources.displayMetrics.density
    private val lineWidth = 12 * density
    private val gap = 4 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 2 * density }
    private val selectedColor = ContextCompat.getColor(context, R.color.colorPrimary)
    private val unselectedColor = ContextCompat.getColor(context, R.color.divider)

    fun setViewPager(pager: ViewPager) {
        viewPager?.removeOnPageChangeListener(this)
        viewPager = pager
        pager.addOnPageChangeListener(this)
        current = pager.currentItem
        invalidate()
    }

    fun setCurrentItem(item: Int) {
        viewPager?.currentItem = item
        current = item
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = viewPager?.adapter?.count ?: 0
        if (count == 0) return
        var x = (width - (count * lineWidth + (count - 1) * gap)) / 2
        val y = height / 2f
        for (i in 0 until count) {
            paint.color = if (i == current) selectedColor else unselectedColor
            canvas.drawLine(x, y, x + lineWidth, y, paint)
            x += lineWidth + gap
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        current = position
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
