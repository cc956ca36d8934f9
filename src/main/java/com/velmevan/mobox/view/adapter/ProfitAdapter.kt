/*
 * Profit detail rows: each shows the income name, the amount formatted by CommonUtil with a "+ "
 * prefix, and the creation time. The time is passed as a string to TimeUtils.formatDateMinutes.
 * Rows have no click handling.
 */
package com.velmevan.mobox.view.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.model.InComeDetailsBean
import com.velmevan.mobox.utils.CommonUtil
import com.velmevan.my_core.recycler.RvAdapter
import com.velmevan.my_core.recycler.RvHolder
import com.velmevan.my_core.util.TimeUtils

/**
 * 利润明细
 */
class ProfitAdapter(context: Context, val datas: ArrayList<InComeDetailsBean.ResponseBean>) : RvAdapter<InComeDetailsBean.ResponseBean>(context, datas) {
    override fun getHolder(view: View, viewType: Int): RvHolder<InComeDetailsBean.ResponseBean> {
        return ViewHolder(view, viewType)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_profit
    }

    inner class ViewHolder(itemView: View, viewType: Int) : RvHolder<InComeDetailsBean.ResponseBean>(itemView, viewType) {
        override fun bindHolder(t: InComeDetailsBean.ResponseBean, position: Int) {
            itemView.findViewById<TextView>(R.id.tv_profit_name).text = t.name
            // Every amount gets the "+ " prefix, whatever its sign.
            itemView.findViewById<TextView>(R.id.tv_profit_money).text = "+ " + CommonUtil.double2String(t.money)
            itemView.findViewById<TextView>(R.id.tv_profit_time).text = TimeUtils.formatDateMinutes(t.createTime.toString())
        }
    }
}
