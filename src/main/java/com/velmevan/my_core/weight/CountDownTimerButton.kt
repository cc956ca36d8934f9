/*
 * Keeps two pieces of state: canClick, the enablement wanted when no countdown runs, and timer,
 * non-null only while counting. start, onFinish, init and setCanClick all consult them. A running
 * countdown therefore keeps the button disabled, and the chosen enablement returns when it ends.
 */
package com.velmevan.my_core.weight

import android.content.Context
import android.os.CountDownTimer
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/** A send-code button: start() disables it for a 60 s countdown, init() stops it and restores the label. */
class CountDownTimerButton(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    /**
     * Captured at construction, so it is the text the view was created with, which init restores.
     */
    private val label: CharSequence = text
    private var canClick = true
    private var timer: CountDownTimer? = null

    fun init() {
        timer?.cancel()
        timer = null
        text = label
        isEnabled = canClick
    }

    fun start() {
        timer?.cancel()
        isEnabled = false
        timer = object : CountDownTimer(60_000, 1_000) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up, so 58,200 ms left shows 59s rather than 58s.
                text = "${(millisUntilFinished + 999) / 1000}s"
            }

            override fun onFinish() {
                timer = null
                text = "重新获取"
                isEnabled = canClick
            }
        }.start()
    }

    fun setCanClick(canClick: Boolean) {
        this.canClick = canClick
        // During a countdown this only stores the value, which onFinish or init then applies.
        if (timer == null) isEnabled = canClick
    }

    override fun onDetachedFromWindow() {
        timer?.cancel()
        super.onDetachedFromWindow()
    }
}
