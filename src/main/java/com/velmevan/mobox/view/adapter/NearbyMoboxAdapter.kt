/*
 * Lists nearby Mobox houses as rows with a rounded photo, a name, an address, opening hours and a
 * price, and opens the house detail screen on tap. It follows the same pattern as the shop adapter
 * but binds FindMoboxBean positions into the nearby row layout and its view ids. getLayoutId and
 * getHolder hook into RvAdapter, and ViewHolder.bindHolder does all the view filling.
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
import com.velmevan.mobox.model.FindMoboxBean
import com.velmevan.mobox.view.activity.MoboxHouseDetailActivity
import com.velmevan.my_core.recycler.RvAdapter
import com.velmevan.my_core.recycler.RvHolder

class NearbyMoboxAdapter(val activity: Activity,val datas: List<FindMoboxBean.ResponseBean.HousePosBean>):RvAdapter<FindMoboxBean.ResponseBean.HousePosBean>(activity,datas){
    override fun getHolder(view: View, viewType: Int): RvHolder<FindMoboxBean.ResponseBean.HousePosBean> {
        return ViewHolder(view,viewType)
    }

    /**
     * viewType is ignored, so every row inflates the same layout.
     */
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_nearby_mobox
    }

    inner class ViewHolder(itemView:View,viewType:Int):RvHolder<FindMoboxBean.ResponseBean.HousePosBean>(itemView,viewType){
        override fun bindHolder(bean:FindMoboxBean.ResponseBean.HousePosBean,position:Int){
            // One drawable shows during loading and a different house drawable shows if the load
            // fails.
            Glide.with(activity).load(bean.imgs).apply(RequestOptions().placeholder(R.mipmap.ic_head_nor).error(R.mipmap.ic_house_pr)).into(itemView.findViewById<RoundCornerImageView>(R.id.iv_nearby_mobox))
            itemView.findViewById<TextView>(R.id.tv_nearby_mobox_name).text = "摩宝空间"+bean.number
            itemView.findViewById<TextView>(R.id.tv_nearby_mobox_address).text = bean.address
            itemView.findViewById<TextView>(R.id.tv_nearby_mobox_time).text = "营业时间："+bean.time
            // money times 60 is shown with plain toString: a money of 2 shows as 120, or 120.0 if
            // money is floating-point.
            itemView.findViewById<TextView>(R.id.tv_nearby_mobox_money).text = (bean.money * 60).toString()
            // The listener is set again on each bind and captures the current bean, so a recycled
            // row always opens the item it displays.
            itemView.findViewById<LinearLayout>(R.id.ll_nearby_detail).setOnClickListener {
                // The extra keys and types (distance as a string) must match what
                // MoboxHouseDetailActivity reads, the same as in the shop adapter.
                activity.startActivity(Intent(activity,MoboxHouseDetailActivity::class.java).putExtra("hardwareNum",bean.number).putExtra("distance",bean.distance.toString()).putExtra("time",bean.time))
            }
        }
    }
}
