/*
 * Draws a grey full-length track, then a blue arc over it whose sweep is progress percent of 270
 * degrees. Both arcs start at 135 degrees and run clockwise, ending at 45, which leaves the
 * 90-degree gap centred at the bottom. setProgress stores the value and invalidates to redraw.
 */
package com.velmevan.mobox.view.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A 270-degree ring gauge filled to progress (0-100). */
class CustomArcView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Used as a percentage of 270 degrees: 40 gives a 108-degree sweep.
     */
    private var progress = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 8 * resources.displayMetrics.density
    }
    private val oval = RectF()

    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val half = paint.strokeWidth / 2
        // The oval is inset by half the stroke width, so the thick round-capped stroke stays
        // inside the view's bounds.
        oval.set(half, half, width - half, height - half)
        paint.color = Color.parseColor("#e9ebf4")
        canvas.drawArc(oval, 135f, 270f, false, paint)
        paint.color = Color.parseColor("#00afef")
        canvas.drawArc(oval, 135f, 270f * progress / 100, false, paint)
    }
}
