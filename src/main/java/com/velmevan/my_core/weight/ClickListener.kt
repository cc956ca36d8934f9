/*
 * Adapts View.OnClickListener by forwarding each click unchanged to onViewClick.
 */
package com.velmevan.my_core.weight

import android.view.View

abstract class ClickListener : View.OnClickListener {

    abstract fun onViewClick(v: View?)

    override fun onClick(v: View?) {
        onViewClick(v)
    }
}
