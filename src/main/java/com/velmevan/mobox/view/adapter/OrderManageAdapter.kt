/*
 * Feeds a list of strings into rows inflated from item_shop_manage through RvAdapter. bindHolder
 * sets nothing, so every row shows the layout as inflated whatever its string holds. The row count
 * follows the size of responseBean.
 */
package com.velmevan.mobox.view.adapter

import android.content.Context
import android.view.View
import com.velmevan.mobox.R
import com.velmevan.my_core.recycler.RvAdapter
import com.velmevan.my_core.recycler.RvHolder

/**
 * 商家订单管理 列表适配器
 */
class OrderManageAdapter(val context: Context, val responseBean: MutableList<String>) : RvAdapter<String>(context, responseBean) {

    override fun getHolder(view: View, viewType: Int): RvHolder<String> {
        return LivedViewHolder(view, viewType)
    }


    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_shop_manage
    }

    inner class LivedViewHolder(itemView: View, viewType: Int) : RvHolder<String>(itemView, viewType) {
        override fun bindHolder(t: String, position: Int) {

        }
    }
}
