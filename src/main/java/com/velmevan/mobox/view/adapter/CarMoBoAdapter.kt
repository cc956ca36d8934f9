/*
 * Fills a RecyclerView list of car shops from a list of CarMoBoBean, one item_car_mobo row per
 * bean. RvAdapter asks getLayoutId for the row layout and getHolder for a ViewHolder, then calls
 * bindHolder for each position. Tapping a row's detail area opens MoboCarShopDetailActivity. The
 * Intent carries no data from the bean, so every row opens the same screen.
 */
package com.velmevan.mobox.view.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import com.velmevan.mobox.R
import com.velmevan.mobox.model.CarMoBoBean
import com.velmevan.mobox.view.activity.MoboCarShopDetailActivity
import com.velmevan.my_core.recycler.RvAdapter
import com.velmevan.my_core.recycler.RvHolder
import com.velmevan.my_core.weight.OnViewClickListener
import kotlinx.android.synthetic.main.item_car_mobo.view.*

class CarMoBoAdapter(val activity: Activity, val datas: List<CarMoBoBean>) :
    RvAdapter<CarMoBoBean>(activity, datas) {

    override fun getHolder(view: View, viewType: Int): RvHolder<CarMoBoBean> {
        return ViewHolder(view, viewType)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_car_mobo
    }

    inner class ViewHolder(itemView: View, viewType: Int) : RvHolder<CarMoBoBean>(itemView, viewType) {
        override fun bindHolder(t: CarMoBoBean, position: Int) {
            // img is passed to setImageResource, so it must be a drawable resource id.
            itemView.iv_car_image.setImageResource(t.img)
            itemView.tv_car_name.text = t.name
            itemView.tv_car_money.text = t.money
            itemView.tv_car_distance.text = t.distance
            itemView.tv_pingjia.text = t.pingjia
            itemView.tv_sale_num.text = t.saleNumu
            // The holder is an inner class so this listener can reach the adapter's activity to
            // start the detail screen.
            itemView.ll_car_detail.setOnClickListener(object : OnViewClickListener() {
                override fun onViewClick(view: View?) {
                    val intent = Intent(activity, MoboCarShopDetailActivity::class.java)
                    activity.startActivity(intent)
                }
            })
        }

    }
}
