/*
 * Receives the adapter position of an item clicked in BaseRecyclerAdapter.
 */
package com.velmevan.my_core.adapter

abstract class OnItemClickListener {
    abstract fun onItemClick(position: Int)
}
