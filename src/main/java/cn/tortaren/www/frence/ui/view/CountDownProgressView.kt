package cn.tortaren.www.frence.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View

/**
 * Skip button of the launch ad: a ring that empties while the ad shows, with the seconds left.
 */
class CountDownProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var timeMillis = 0L
    private var startTime = 0L

    // Gets the stored ad duration; scaled by 900 like WelcomeActivity's delay, so both end together.
    fun setTimeMillis(time: Long) {
        timeMillis = 900 * time
    }

    fun start() {
        startTime = SystemClock.uptimeMillis()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val left = if (startTime == 0L) timeMillis else Math.max(0L, timeMillis - (SystemClock.uptimeMillis() - startTime))
        val stroke = width / 12f
        paint.style = Paint.Style.FILL
        paint.color = 0x80000000.toInt()
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = stroke
        paint.color = Color.WHITE
        rect.set(stroke, stroke, width - stroke, height - stroke)
        canvas.drawArc(rect, -90f, if (timeMillis > 0) 360f * left / timeMillis else 0f, false, paint)
        paint.style = Paint.Style.FILL
        paint.textSize = height / 3f
        paint.textAlign = Paint.Align.CENTER
        canvas.drawText(((left + 999) / 1000).toString(), width / 2f, height / 2f - (paint.descent() + paint.ascent()) / 2, paint)
        if (startTime != 0L && left > 0) postInvalidateDelayed(100)
    }
}
