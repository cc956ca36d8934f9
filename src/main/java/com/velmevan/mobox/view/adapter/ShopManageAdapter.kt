/*
 * Binds each shop record into one list row. The RvAdapter base takes the row layout from
 * getLayoutId and a LivedViewHolder from getHolder, and bindHolder then fills that row from one
 * record. The row's image and its edit area open two different screens. Both pass the record's id
 * under the "streetId" key, so each receiving screen must read that exact key.
 */
package com.velmevan.mobox.view.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velmevan.mobox.R
import com.velmevan.mobox.model.ShopStreetBean
import com.velmevan.mobox.utils.CommonUtil
import com.velmevan.mobox.view.activity.EditShopActivity
import com.velmevan.mobox.view.activity.SpaceMangeActivity
import com.velmevan.my_core.recycler.RvAdapter
import com.velmevan.my_core.recycler.RvHolder
import kotlinx.android.synthetic.main.item_shop_manage.view.*

class ShopManageAdapter(val context: Context, val responseBean : MutableList<ShopStreetBean.ResponseBean>) : RvAdapter<ShopStreetBean.ResponseBean>(context, responseBean) {

    override fun getHolder(view: View, viewType: Int): RvHolder<ShopStreetBean.ResponseBean> {
        return LivedViewHolder(view,viewType)
    }
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_shop_manage
    }
    inner class LivedViewHolder(itemView:View, viewType: Int) :
            RvHolder<ShopStreetBean.ResponseBean>(itemView, viewType) {


        override fun bindHolder(t: ShopStreetBean.ResponseBean, position: Int) {

            // The same icon is shown while the image loads and again if the load fails, so the
            // slot is never left empty.
            Glide.with(context)
                    .load(t.img)
                    .apply(RequestOptions()
                            .placeholder(R.mipmap.icon_business_title)
                            .error(R.mipmap.icon_business_title))
                    .into(itemView.iv_news_img)


            itemView.tv_shopname.text = t.name

            itemView.tv_shopaddress.text = CommonUtil.numChangeDINTypeface(t.address.toString())

            // Only status 1 shows the open label; any other value shows the resting label. The
            // edit suffix is added in both cases, so status 0 gives "休息中  |  编辑".
            itemView.tv_status.text = (if(t.status == 1) "营业中" else "休息中") + "  |  编辑"

            itemView.iv_news_img.setOnClickListener {
                val intent = Intent(context, SpaceMangeActivity::class.java)
                intent.putExtra("streetId",t.id)
                context.startActivity(intent)
            }

            itemView.ll_edit_shop.setOnClickListener {
                val intent = Intent(context, EditShopActivity::class.java)
                intent.putExtra("streetId",t.id)
                context.startActivity(intent)
            }

        }
    }

}
