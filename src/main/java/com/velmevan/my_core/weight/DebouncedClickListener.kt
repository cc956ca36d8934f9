package com.velmevan.my_core.weight

import android.os.SystemClock
import android.view.View

/** Drops a click that comes within a second of the last one it let through. */
abstract class DebouncedClickListener : View.OnClickListener {

    private var lastClick = 0L

    abstract fun onDebouncedClick(v: View?)

    override fun onClick(v: View?) {
        val now = SystemClock.elapsedRealtime()
        // The first click always passes; one instance shared by several views debounces them
        // together.
        if (lastClick == 0L || now - lastClick >= 1000) {
            lastClick = now
            onDebouncedClick(v)
        }
    }
}
