/*
 * Binds each space record into one list row, following the same RvAdapter pattern. getLayoutId
 * supplies the row layout, getHolder wraps the row in a LivedViewHolder, and bindHolder fills it
 * from one record. Tapping the row's edit area opens the space editor and passes the record's
 * houseId under the "houseId" key.
 */
package com.velmevan.mobox.view.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velmevan.mobox.R
import com.velmevan.mobox.model.ListSpaceBean
import com.velmevan.mobox.utils.CommonUtil
import com.velmevan.mobox.view.activity.EditSpaceActivity
import com.velmevan.my_core.recycler.RvAdapter
import com.velmevan.my_core.recycler.RvHolder
import kotlinx.android.synthetic.main.item_space_manage.view.*

class SpcaeManageAdapter(val context: Context, val responseBean : MutableList<ListSpaceBean.ResponseBean>) : RvAdapter<ListSpaceBean.ResponseBean>(context, responseBean) {

    override fun getHolder(view: View, viewType: Int): RvHolder<ListSpaceBean.ResponseBean> {
        return LivedViewHolder(view,viewType)
    }
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_space_manage
    }
    inner class LivedViewHolder(itemView:View, viewType: Int) :
            RvHolder<ListSpaceBean.ResponseBean>(itemView, viewType) {


        override fun bindHolder(t: ListSpaceBean.ResponseBean, position: Int) {


            // The launcher icon stands in both while the image loads and when the load fails.
            Glide.with(context)
                    .load(t.img)
                    .apply(RequestOptions()
                            .placeholder(R.mipmap.icon_launcher)
                            .error(R.mipmap.icon_launcher))
                    .into(itemView.oiv_img)

            itemView.tv_space_num.text = t.number

            // The count and its label are joined before the helper call, so the helper gets the
            // whole text. For example, imgNum 3 becomes "3 张图片".
            itemView.tv_imgnum.text = CommonUtil.numChangeDINTypeface(t.imgNum.toString()+" 张图片")

            //跳转编辑空间
            itemView.ll_edit_space.setOnClickListener {
                val intent = Intent(context, EditSpaceActivity::class.java)
                intent.putExtra("houseId",t.houseId)
                context.startActivity(intent)
            }


        }
    }

}
