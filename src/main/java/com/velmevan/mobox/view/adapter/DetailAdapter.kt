/*
 * Binds DetailsBean.ResponseBean records into item_detail rows that show the name, the amount, the
 * creation time and a payment-method label. The constructor's flag decides how the amount is
 * signed and whether the gift-money row is visible. The flag is read on every bind, so a changed
 * flag shows on the next rebind. Every view type uses the same layout and DetailHolder.
 */
package com.velmevan.mobox.view.adapter

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.model.DetailsBean
import com.velmevan.mobox.utils.CommonUtil
import com.velmevan.mobox.view.weight.DINTextView
import com.velmevan.my_core.adapter.BaseRecyclerAdapter
import com.velmevan.my_core.adapter.BaseViewHolder
import com.velmevan.my_core.adapter.OnItemClickListener
import com.velmevan.my_core.util.TimeUtils

/**
 * flag is mutable. Only the values 1, 2 and 3 add a sign to the amount and set rl_givemoney's
 * visibility.
 */
class DetailAdapter(context: Context, data: MutableList<DetailsBean.ResponseBean>, var flag:Int, listener: OnItemClickListener?)
    : BaseRecyclerAdapter<DetailsBean.ResponseBean>(context, data, listener) {


    override fun createHolder(itemView: View, type: Int): BaseViewHolder<DetailsBean.ResponseBean> {
        return DetailHolder(itemView, type)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_detail
    }

    inner class DetailHolder : BaseViewHolder<DetailsBean.ResponseBean> {
        constructor(itemView: View, type: Int) : super(itemView, type)

        override fun bindData(t: DetailsBean.ResponseBean, position: Int) {
            itemView.findViewById<TextView>(R.id.tv_title).text = t.name
            // The unsigned amount is set first, so a flag outside 1–3 still shows a value. The
            // when block below overwrites it with a signed amount.
            itemView.findViewById<DINTextView>(R.id.dtv_price).text = CommonUtil.double2String(t.money)
            itemView.findViewById<DINTextView>(R.id.tv_date).text = TimeUtils.formatDateMinutes(t.createTime.toString())
            // Each branch sets rl_givemoney's visibility itself, so a recycled row does not keep
            // the previous row's state.
            when (flag) {
                1->{
                    itemView.findViewById<DINTextView>(R.id.dtv_price).text = "- " + CommonUtil.double2String(t.money)
                    itemView.findViewById<RelativeLayout>(R.id.rl_givemoney).visibility = View.GONE
                }
                2->{
                    itemView.findViewById<DINTextView>(R.id.dtv_price).text = "+ " + CommonUtil.double2String(t.money)
                    // Only flag 2 fills and shows the gift amount next to the "+ " signed money.
                    itemView.findViewById<DINTextView>(R.id.dtv_givemoney).text = "+ " + CommonUtil.double2String(t.giveMoney)
                    itemView.findViewById<RelativeLayout>(R.id.rl_givemoney).visibility = View.VISIBLE

                }
                3->{
                    itemView.findViewById<RelativeLayout>(R.id.rl_givemoney).visibility = View.GONE
                    // With flag 3 the sign comes from status. Status 0 shows "+ " and any other
                    // status shows "- ", so status 1 with money 5.0 shows "- " followed by
                    // double2String(5.0).
                    if(t.status==0){
                        itemView.findViewById<DINTextView>(R.id.dtv_price).text = "+ " + CommonUtil.double2String(t.money)
                    }else{
                        itemView.findViewById<DINTextView>(R.id.dtv_price).text = "- " + CommonUtil.double2String(t.money)
                    }
                }
            }

            // A type of 0 shows the balance-payment label and 1 shows Alipay. Every other value
            // falls through to the WeChat label.
            if (t.type == 0) {
                itemView.findViewById<DINTextView>(R.id.dtv_flag).text = "余额支付"
            } else if (t.type == 1) {
                itemView.findViewById<DINTextView>(R.id.dtv_flag).text = "支付宝支付"
            } else {
                itemView.findViewById<DINTextView>(R.id.dtv_flag).text = "微信支付"

            }


        }


    }


}
