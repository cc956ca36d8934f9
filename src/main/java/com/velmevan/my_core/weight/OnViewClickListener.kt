/*
 * Passes every click straight to onViewClick, with no filtering or delay.
 */
package com.velmevan.my_core.weight

import android.view.View

abstract class OnViewClickListener : View.OnClickListener {

    abstract fun onViewClick(view: View?)

    override fun onClick(v: View?) {
        onViewClick(v)
    }
}
