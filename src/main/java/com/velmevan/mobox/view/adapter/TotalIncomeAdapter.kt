/*
 * Lists income records in a recycler list, handing the RvAdapter base one row layout and a holder
 * that writes each record's name, time and amount into its row.
 */
package com.velmevan.mobox.view.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.model.TotalInComeInfo
import com.velmevan.mobox.utils.CommonUtil
import com.velmevan.my_core.recycler.RvAdapter
import com.velmevan.my_core.recycler.RvHolder

/**
 * 总收入适配器
 */
class TotalIncomeAdapter(val context: Context, val responseBean: List<TotalInComeInfo.ResponseBean>) : RvAdapter<TotalInComeInfo.ResponseBean>(context, responseBean)  {


    override fun getLayoutId(viewType: Int) = R.layout.item_totalincome


    override fun getHolder(view: View, viewType: Int): RvHolder<TotalInComeInfo.ResponseBean> = LivedViewHolder(view, viewType)


    inner class LivedViewHolder(itemView: View, viewType: Int) : RvHolder<TotalInComeInfo.ResponseBean>(itemView, viewType) {


        override fun bindHolder(t: TotalInComeInfo.ResponseBean, position: Int) {
            itemView.findViewById<TextView>(R.id.tv_shopname).text = t.name
            // createTime is shown as given, with no date formatting.
            itemView.findViewById<TextView>(R.id.tv_date).text = t.createTime
            // The plus prefix marks income, and the whole string, prefix included, goes through
            // numChangeDINTypeface, whose result becomes the text.
            itemView.findViewById<TextView>(R.id.tv_price).text = CommonUtil.numChangeDINTypeface("+ ¥ " + CommonUtil.double2String(t.money))

        }

    }
}
