/*
 * Converts dp to px with rounding: 3 dp at density 1.5 gives 5.
 */
package com.velmevan.mobox.utils

import android.content.Context

object SceenUtils {

    fun dip2px(context: Context, dpValue: Float): Int = (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
}
