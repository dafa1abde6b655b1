package app.util

import android.content.Context

object DisplayUtil {

    /**
     * 屏幕高度（dp）
     *
     * @param context
     * @return int
     */
    fun getScreenHeightDp(context: Context): Int {
        // Converts the full heightPixels value with pxToDp, so the result has the same rounding.
        val h =
                context.resources.displayMetrics.heightPixels.toFloat()
        return pxToDp(context, h)
    }

    /**
     * 状态栏高度（dp）
     *
     * @param context
     * @return
     */
    fun getStatusBarHeight(context: Context): Int {
        // The result is in pixels, from getDimensionPixelSize. It stays 0 when getIdentifier finds
        // no such platform dimen and returns 0.
        var result = 0
        val resourceId = context.resources
                .getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * app内容高度（dp）
     *
     * @param context
     * @return int
     */
    fun getWindowHeightDp(context: Context): Int {
        val h =
                context.resources.displayMetrics.heightPixels.toFloat() - getStatusBarHeight(context)
        return pxToDp(context, h)
    }

    /**
     * dp转px
     *
     * @param context
     * @param dpValue
     * @return int
     */
    fun dpToPx(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before toInt rounds to the nearest pixel for non-negative input, e.g. 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * 屏幕高度（px）
     *
     * @param context
     * @return float
     */
    fun getScreenHeightPx(context: Context): Float {
        return context.resources.displayMetrics.heightPixels.toFloat()
    }

    /**
     * 屏幕宽度（px）
     *
     * @param context
     * @return float
     */
    fun getScreenWidthPx(context: Context): Float {
        return context.resources.displayMetrics.widthPixels.toFloat()
    }

    /**
     * px转dp
     *
     * @param context
     * @param px      px
     * @return int
     */
    fun pxToDp(context: Context, px: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Rounds to the nearest dp for non-negative input, e.g. 1080px at density 2.625 gives
        // 411.4 + 0.5, which becomes 411.
        return (px / scale + 0.5f).toInt()
    }


    /**
     * px转dp
     *
     * @param context
     * @param px      px
     * @return int
     */
    fun pxToDpChecked(context: Context, px: Float): Int {

        // Same arithmetic as pxToDp, reached through the getter methods instead.
        val scale = context.getResources().getDisplayMetrics().density
        return (px / scale + 0.5f).toInt()
    }

    /**
     * sp转px
     *
     * @param context
     * @param spValue
     * @return
     */
    fun spToPx(context: Context, spValue: Float): Int {
        val scale = context.resources.displayMetrics.scaledDensity
        return (spValue * scale + 0.5f).toInt()
    }
}
