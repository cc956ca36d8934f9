package com.velmevan.mobox.view.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.a.a.c_2
import com.a.a.d.d.c.b_2
import com.a.a.h.f_2
import com.velmevan.mobox.R
import com.velmevan.mobox.model.PrizeBean
import com.velmevan.mobox.view.weight.DINTextView
import com.velmevan.my_core.adapter.BaseRecyclerAdapter
import com.velmevan.my_core.adapter.BaseViewHolder
import com.velmevan.my_core.util.TimeUtils

class PrizeAdapter(context: Context, datas: List<PrizeBean.ResponseBean>) :
    BaseRecyclerAdapter<PrizeBean.ResponseBean>(context, datas) {

    val context = context

    val items = datas
    override fun createHolder(view: View, viewType: Int): BaseViewHolder<PrizeBean.ResponseBean> {
        return PrizeViewHolder(view, viewType)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_prize
    }

    inner class PrizeViewHolder(itemView: View, viewType: Int) :
        BaseViewHolder<PrizeBean.ResponseBean>(itemView, viewType) {
        override fun bindData(t: PrizeBean.ResponseBean, position: Int) {
            var dinTextView = itemView.findViewById(R.id.tv_date) as DINTextView
            dinTextView.setText(TimeUtils.formatDate(t.createTime.toString()))

            var textView = itemView.findViewById(R.id.tv_describe) as TextView
            textView.setText(t.detail)

            // prizes without a coupon show the cover image, coupons use their own view
            if (t.coupon == null) {
                var imageView = itemView.findViewById(R.id.iv_prize_cover) as ImageView
                imageView.visibility = View.VISIBLE

                var imageView1 = itemView.findViewById(R.id.iv_prize_coupon) as ImageView
                imageView1.visibility = View.GONE

                c_2.c(context)
                    .a(t.img)
                    .a(b_2.a(300))
                    .a(f_2().p())
                    .a(itemView.findViewById(R.id.iv_prize_cover) as ImageView)
            } else {
                var imageView = itemView.findViewById(R.id.iv_prize_cover) as ImageView
                imageView.visibility = View.GONE

                var imageView1 = itemView.findViewById(R.id.iv_prize_coupon) as ImageView
                imageView1.visibility = View.VISIBLE

                c_2.c(context)
                    .a(t.img)
                    .a(b_2.a(300))
                    .a(f_2().p())
                    .a(itemView.findViewById(R.id.iv_prize_coupon) as ImageView)
            }
        }
    }

}
