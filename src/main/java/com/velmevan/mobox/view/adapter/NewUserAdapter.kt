/*
 * Shows new-user coupons in a list built on RvAdapter, with every row inflated from item_newuser.
 * The adapter hands each view to ViewHolder, which fills the validity period, name, detail and
 * amount from one UserCouponBean.ResponseBean.
 */
package com.velmevan.mobox.view.adapter

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.model.UserCouponBean
import com.velmevan.mobox.utils.CommonUtil
import com.velmevan.mobox.view.weight.DINTextView
import com.velmevan.my_core.recycler.RvAdapter
import com.velmevan.my_core.recycler.RvHolder

/**
 * 新用户优惠券适配器
 */
class NewUserAdapter(val activity: Activity, val datas: List<UserCouponBean.ResponseBean>) : RvAdapter<UserCouponBean.ResponseBean>(activity, datas) {
    override fun getHolder(view: View, viewType: Int): RvHolder<UserCouponBean.ResponseBean> {
        return ViewHolder(view, viewType)
    }

    override fun getLayoutId(viewType: Int): Int {
        return  R.layout.item_newuser
    }

    inner class ViewHolder(itemView: View, viewType: Int) : RvHolder<UserCouponBean.ResponseBean>(itemView, viewType) {
        override fun bindHolder(t: UserCouponBean.ResponseBean, position: Int) {
            // The day count is joined into the label first (day 7 gives "有效期：7天"). The whole
            // string then goes through CommonUtil.numChangeDINTypeface.
            itemView.findViewById<TextView>(R.id.tv_newuser_period).text = CommonUtil.numChangeDINTypeface("有效期："+t.day+"天")
            itemView.findViewById<TextView>(R.id.tv_name).text = t.name
            itemView.findViewById<TextView>(R.id.tv_newuser_title).text = t.detail
            // The amount is shown only through toString(), with no currency sign or number
            // formatting.
            itemView.findViewById<DINTextView>(R.id.dtv_price).text = t.money.toString()
        }
    }
}
