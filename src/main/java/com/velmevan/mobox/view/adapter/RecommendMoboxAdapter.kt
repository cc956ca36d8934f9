/*
 * Fills one street card per item through the RvAdapter/RvHolder base: the adapter supplies the
 * item_recommend_mobox layout and a ViewHolder, and the holder's bindHolder writes the image,
 * availability badge, name, price area, address and hours for that item. The price area shows a
 * unit-suffixed amount, or switches to an icon when money is "0". Tapping the detail row opens
 * MoboxShopDetailActivity with the item's coordinates and id.
 */
package com.velmevan.mobox.view.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.howshea.roundcornerimageview.RoundCornerImageView
import com.velmevan.mobox.R
import com.velmevan.mobox.model.FindMoboxBean
import com.velmevan.mobox.view.activity.MoboxShopDetailActivity
import com.velmevan.my_core.recycler.RvAdapter
import com.velmevan.my_core.recycler.RvHolder
import com.velmevan.my_core.weight.ClickListener

/**
 * The activity is both the lifecycle scope for Glide loads and the context that starts the detail
 * screen.
 */
class RecommendMoboxAdapter(val activity: Activity, val datas: List<FindMoboxBean.ResponseBean.StreetBean>) : RvAdapter<FindMoboxBean.ResponseBean.StreetBean>(activity, datas) {
    override fun getHolder(view: View, viewType: Int): RvHolder<FindMoboxBean.ResponseBean.StreetBean> {
        return ViewHolder(view, viewType)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_recommend_mobox
    }

    /**
     * Inner, so bindHolder can reach the outer activity.
     */
    inner class ViewHolder(itemView: View, viewType: Int) : RvHolder<FindMoboxBean.ResponseBean.StreetBean>(itemView, viewType) {
        override fun bindHolder(item: FindMoboxBean.ResponseBean.StreetBean, position: Int) {
            // The same drawable stands in while loading and when the load fails, so a bad or
            // missing img still shows a picture.
            Glide.with(activity)
                    .load(item.img)
                    .apply(RequestOptions()
                            .placeholder(R.mipmap.ic_house_pr)
                            .error(R.mipmap.ic_house_pr))
                    .into(itemView.findViewById<RoundCornerImageView>(R.id.iv_recommend_mobox))
            // Availability is judged against half the total: houseCount 10 with unUseHouseCount 5
            // gives 5 >= 5, so the first label with bg_space is shown, while 4 free would select
            // bg_space_red.
            if (item.unUseHouseCount >= (item.houseCount / 2)) {
                itemView.findViewById<TextView>(R.id.tv_recommend_space).text = "空间充足"
                itemView.findViewById<TextView>(R.id.tv_recommend_space).setBackgroundResource(R.drawable.bg_space)
            } else {
                itemView.findViewById<TextView>(R.id.tv_recommend_space).text = "空间紧张"
                itemView.findViewById<TextView>(R.id.tv_recommend_space).setBackgroundResource(R.drawable.bg_space_red)
            }
            itemView.findViewById<TextView>(R.id.tv_recommend_mobox_name).text = item.name
            // A money value of exactly "0" hides the price row and amount and shows iv_love. Any
            // other value reverses those three visibilities, so a recycled card is reset either
            // way.
            if(item.money.equals("0")){
                itemView.findViewById<LinearLayout>(R.id.ll_money).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_recommend_mobox_money).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.iv_love).visibility = View.VISIBLE
            } else{
                itemView.findViewById<LinearLayout>(R.id.ll_money).visibility = View.VISIBLE
                // the amount comes before the "&时起" / "&天起" unit suffix
                when {
                    // The hour unit is tested first, so a value containing both characters takes
                    // this branch. For example, "15&时起" splits into ["15", ""] and 15 is shown. If
                    // the full delimiter is absent, split returns the whole string unchanged.
                    item.money.contains("时") -> {
                        itemView.findViewById<TextView>(R.id.tv_recommend_mobox_money).text = item.money.split("&时起")[0]
                        itemView.findViewById<TextView>(R.id.tv_recommend_mobox_price).text = "/时起"
                    }
                    item.money.contains("天") -> {
                        itemView.findViewById<TextView>(R.id.tv_recommend_mobox_money).text = item.money.split("&天起")[0]
                        itemView.findViewById<TextView>(R.id.tv_recommend_mobox_price).text = "/天起"
                    }
                }
                itemView.findViewById<TextView>(R.id.tv_recommend_mobox_money).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.iv_love).visibility = View.GONE
            }

            itemView.findViewById<TextView>(R.id.tv_recommend_mobox_address).text = item.address
            itemView.findViewById<TextView>(R.id.tv_recommend_mobox_time).text = "营业时间：" + item.time
            // The listener is replaced on every bind, so the captured item always matches the card
            // currently shown.
            itemView.findViewById<LinearLayout>(R.id.ll_recommend_mobox_detail).setOnClickListener(object : ClickListener() {
                override fun onViewClick(v: View?) {
                    val intent = Intent(activity, MoboxShopDetailActivity::class.java)
                    intent.putExtra("lon", item.lon.toDouble().toString())
                    intent.putExtra("lat", item.lat.toDouble().toString())
                    intent.putExtra("streetId", item.id)
                    activity.startActivity(intent)
                }

            })

        }
    }
}
