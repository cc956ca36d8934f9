/*
 * Shows pending withdrawal log entries in a recycler list. The adapter gives its RvAdapter base
 * one row layout and a holder factory, and each holder fills a row's name, amount, bank card and
 * date from one entry.
 */
package com.velmevan.mobox.view.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.model.WithDrawInfo
import com.velmevan.mobox.utils.CommonUtil
import com.velmevan.mobox.view.weight.DINTextView
import com.velmevan.my_core.recycler.RvAdapter
import com.velmevan.my_core.recycler.RvHolder
import com.velmevan.my_core.util.TimeUtils

/**
 * 待提现记录适配器
 */
class ToBeWithDrawnAdapter(val context: Context, val responseBean: List<WithDrawInfo.ResponseBean.TixianLogsBean>) : RvAdapter<WithDrawInfo.ResponseBean.TixianLogsBean>(context, responseBean)  {

    /**
     * Every row uses the same layout, whatever the view type.
     */
    override fun getLayoutId(viewType: Int) = R.layout.item_to_be_withdrawn


    override fun getHolder(view: View, viewType: Int): RvHolder<WithDrawInfo.ResponseBean.TixianLogsBean> = LivedViewHolder(view, viewType)


    inner class LivedViewHolder(itemView: View, viewType: Int) : RvHolder<WithDrawInfo.ResponseBean.TixianLogsBean>(itemView, viewType) {


        override fun bindHolder(t: WithDrawInfo.ResponseBean.TixianLogsBean, position: Int) {
            itemView.findViewById<TextView>(R.id.tv_truename).text = t.trueName
            // The minus prefix marks the amount as money going out, and it sits ahead of the text
            // double2String gives for it.
            itemView.findViewById<TextView>(R.id.tv_log_money).text = "- ¥ " + CommonUtil.double2String(t.money)
            itemView.findViewById<DINTextView>(R.id.tv_tb_banknum).text = t.cardName +" "+t.cardId
            // createTime is turned into a string first because formatDateChinese is given text.
            itemView.findViewById<DINTextView>(R.id.tv_date).text = TimeUtils.formatDateChinese(t.createTime.toString())

        }

    }
}
