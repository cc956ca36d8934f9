/*
 * Binds each MoboCarHouseDetailsBean to a row built from item_car_shop_mobo, and starts
 * MoboCarHouseDetailActivity when a row's detail area is tapped. getLayoutId and getHolder give
 * RvAdapter the row layout and a ViewHolder. ViewHolder.bindHolder then fills the image, texts and
 * price from one item and attaches the click handler.
 */
package com.velmevan.mobox.view.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.howshea.roundcornerimageview.RoundCornerImageView
import com.velmevan.mobox.R
import com.velmevan.mobox.model.MoboCarHouseDetailsBean
import com.velmevan.mobox.view.activity.MoboCarHouseDetailActivity
import com.velmevan.my_core.recycler.RvAdapter
import com.velmevan.my_core.recycler.RvHolder

class MoboShopCarAdapter(val activity: Activity, val datas: List<MoboCarHouseDetailsBean>) : RvAdapter<MoboCarHouseDetailsBean>(activity, datas) {

    inner class ViewHolder(itemView: View, type: Int) : RvHolder<MoboCarHouseDetailsBean>(itemView, type) {
        override fun bindHolder(t: MoboCarHouseDetailsBean, position: Int) {
            // Each bind looks up every view again with findViewById, because this holder caches no
            // references.
            itemView.findViewById<RoundCornerImageView>(R.id.iv_car_shop_mobox).setImageResource(t.img)
            itemView.findViewById<TextView>(R.id.tv_car_shop_name).text = t.name
            itemView.findViewById<TextView>(R.id.tv_des).text = t.des
            itemView.findViewById<TextView>(R.id.tv_condtion).text = t.condtion
            // money is turned into a Double before it is shown, so a value of 12 is displayed as
            // "12.0".
            itemView.findViewById<TextView>(R.id.tv_car_shop_mobox_money).text = t.money.toDouble().toString()

            // Tapping opens the detail screen with the row's box number in the Intent.
            itemView.findViewById<LinearLayout>(R.id.ll_car_shop_detail).setOnClickListener {
                // The listener captures this bind's item t, so a row that has been recycled opens
                // the item it was last bound to.
                val intent = Intent(activity, MoboCarHouseDetailActivity::class.java)
                // The detail screen has to read the same "hardwareNum" key to get this value.
                intent.putExtra("hardwareNum", t.number)
                activity.startActivity(intent)
            }

        }

    }

    override fun getHolder(itemView: View, type: Int): RvHolder<MoboCarHouseDetailsBean> {
        return ViewHolder(itemView, type)

    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_car_shop_mobo
    }

}
