/*
 * Shows withdrawal records as list rows. The base adapter gets the layout from getLayoutId and a
 * ViewHolder from getHolder. bindHolder then writes one record's name, amount, status text and
 * time into that row.
 */
package com.velmevan.mobox.view.adapter

import android.app.Activity
import android.view.View
import com.velmevan.mobox.R
import com.velmevan.mobox.model.TixianRecordBean
import com.velmevan.my_core.recycler.RvAdapter
import com.velmevan.my_core.recycler.RvHolder
import com.velmevan.my_core.util.TimeUtils
import kotlinx.android.synthetic.main.item_tixian_list_layout.view.*

class TiXianRecordAdapter(val activity: Activity, val datas: List<TixianRecordBean.ResponseBean>) :RvAdapter<TixianRecordBean.ResponseBean>(activity,datas){
    inner class ViewHolder(itemView:View,viewType:Int) : RvHolder<TixianRecordBean.ResponseBean>(itemView,viewType){
        override fun bindHolder(t: TixianRecordBean.ResponseBean, position: Int) {
            itemView.tv_tixian_name.text = t.name
            // The amount gets a yen sign and two spaces in front, so a money value whose text is
            // 50 shows as "¥  50".
            itemView.tv_tixian_count.text = "¥  "+ t.money.toString()
            // Only auditStatus 0 shows this text; any other value clears what an earlier row left.
            if(t.auditStatus == 0){
                itemView.tv_tixian_state.text = "提现成功"

            } else itemView.tv_tixian_state.text = ""
            // createTime is turned into text before TimeUtils.formatDate reads it.
            itemView.tv_tixian_time.text = TimeUtils.formatDate(t.createTime.toString())

        }

    }

    override fun getHolder(view: View, viewType: Int): RvHolder<TixianRecordBean.ResponseBean> {
        return ViewHolder(view,viewType)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_tixian_list_layout
    }
}
