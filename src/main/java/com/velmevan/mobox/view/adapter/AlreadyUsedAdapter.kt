/*
 * Coupon rows showing the formatted price, name and detail. The flag given at construction picks
 * the price colour for every row: grey for 0 and blue for any other value. A tap goes to
 * onItemClick when one is set.
 */
package com.velmevan.mobox.view.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.model.CouponBean
import com.velmevan.mobox.utils.CommonUtil
import com.velmevan.my_core.recycler.RvAdapter
import com.velmevan.my_core.recycler.RvHolder

/**
 * 优惠券列表：flag 0 已使用（置灰），1 可使用
 */
class AlreadyUsedAdapter(context: Context, val datas: ArrayList<CouponBean.ResponseBean>, val flag: Int) : RvAdapter<CouponBean.ResponseBean>(context, datas) {

    // 选择优惠券时使用
    var onItemClick: ((CouponBean.ResponseBean) -> Unit)? = null

    override fun getHolder(view: View, viewType: Int): RvHolder<CouponBean.ResponseBean> {
        return ViewHolder(view, viewType)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_already_used
    }

    inner class ViewHolder(itemView: View, viewType: Int) : RvHolder<CouponBean.ResponseBean>(itemView, viewType) {
        override fun bindHolder(t: CouponBean.ResponseBean, position: Int) {
            val price = itemView.findViewById<TextView>(R.id.tv_coupon_price)
            price.text = "¥" + CommonUtil.double2String(t.money)
            price.setTextColor(if (flag == 0) Color.parseColor("#c9ced9") else Color.parseColor("#00afef"))
            itemView.findViewById<TextView>(R.id.tv_coupon_name).text = t.name
            itemView.findViewById<TextView>(R.id.tv_coupon_detail).text = t.detail
            // The listener is set on every bind, so a recycled row always hands back the coupon it
            // now shows. With onItemClick null, a tap does nothing.
            itemView.setOnClickListener { onItemClick?.invoke(t) }
        }
    }
}
