/*
 * Lists a shop's house positions as rows, each showing a rounded image, a name, an address,
 * opening hours and a price, and opens the house detail screen when a row's detail area is tapped.
 * It plugs into RvAdapter through two overrides: getLayoutId picks the row layout and getHolder
 * wraps each row view in ViewHolder. ViewHolder.bindHolder fills the views from one HousePosBean
 * on every bind.
 */
package com.velmevan.mobox.view.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.howshea.roundcornerimageview.RoundCornerImageView
import com.velmevan.mobox.R
import com.velmevan.mobox.model.MoboxShopDetailsBean
import com.velmevan.mobox.view.activity.MoboxHouseDetailActivity
import com.velmevan.my_core.recycler.RvAdapter
import com.velmevan.my_core.recycler.RvHolder

class MoboxShopAdapter(val activity:Activity, val datas:List<MoboxShopDetailsBean.ResponseBean.HousePosBean>):RvAdapter<MoboxShopDetailsBean.ResponseBean.HousePosBean>(activity,datas){
    override fun getHolder(view: View, viewType: Int): RvHolder<MoboxShopDetailsBean.ResponseBean.HousePosBean> {
        return ViewHolder(view,viewType)
    }

    /**
     * viewType is ignored, so every row uses the same layout whatever type the adapter reports.
     */
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_shop_mobox
    }

    inner class ViewHolder(itemView:View,viewType:Int):RvHolder<MoboxShopDetailsBean.ResponseBean.HousePosBean>(itemView,viewType){
        override fun bindHolder(bean:MoboxShopDetailsBean.ResponseBean.HousePosBean,position:Int){
            // The same drawable is shown while loading and after a failed load, so a row never
            // shows an empty image slot.
            Glide.with(activity).load(bean.imgs).apply(RequestOptions().placeholder(R.mipmap.ic_house_pr).error(R.mipmap.ic_house_pr)).into(itemView.findViewById<RoundCornerImageView>(R.id.iv_shop_mobox))
            // The name is a fixed prefix plus the hardware number, which is the same number passed
            // as hardwareNum on tap.
            itemView.findViewById<TextView>(R.id.tv_shop_name).text = "摩宝空间"+bean.number
            itemView.findViewById<TextView>(R.id.tv_shop_address_moxbox).text = bean.address
            itemView.findViewById<TextView>(R.id.tv_shop_time).text = "营业时间："+bean.time
            // The shown price is money times 60, converted with toString and no number formatting:
            // a money of 2 shows as 120, or 120.0 if money is floating-point.
            itemView.findViewById<TextView>(R.id.tv_shop_mobox_money).text = (bean.money * 60).toString()
            // The listener is replaced on every bind and captures this bean, so a recycled row
            // opens the item it shows now, not an earlier one.
            itemView.findViewById<LinearLayout>(R.id.ll_shop_detail).setOnClickListener {
                // distance is sent as a string, so the detail screen must read it as a string
                // extra, and all three keys must match what MoboxHouseDetailActivity reads.
                activity.startActivity(Intent(activity,MoboxHouseDetailActivity::class.java).putExtra("hardwareNum",bean.number).putExtra("distance",bean.distance.toString()).putExtra("time",bean.time))
            }
        }
    }
}
