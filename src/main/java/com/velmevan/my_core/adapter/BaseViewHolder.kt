/*
 * A ViewHolder whose subclasses fill the item view from one item and its position in bindData.
 */
package com.velmevan.my_core.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

abstract class BaseViewHolder<T>(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {
    abstract fun bindData(t: T, position: Int)
}
