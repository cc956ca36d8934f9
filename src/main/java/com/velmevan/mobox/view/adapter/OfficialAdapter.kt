/*
 * Official activity rows: each shows an image loaded by Glide and a name. A tap opens H5Activity
 * with the name as title, flag 1, and the item's url with the stored user token appended as a
 * userToken query.
 */
package com.velmevan.mobox.view.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.velmevan.mobox.R
import com.velmevan.mobox.model.NewsBean
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.utils.PreferenceUtils
import com.velmevan.mobox.view.activity.H5Activity
import com.velmevan.my_core.recycler.RvAdapter
import com.velmevan.my_core.recycler.RvHolder

/**
 * 官方活动
 */
class OfficialAdapter(context: Context, val datas: ArrayList<NewsBean.ResponseBean>) : RvAdapter<NewsBean.ResponseBean>(context, datas) {
    override fun getHolder(view: View, viewType: Int): RvHolder<NewsBean.ResponseBean> {
        return ViewHolder(view, viewType)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_official
    }

    inner class ViewHolder(itemView: View, viewType: Int) : RvHolder<NewsBean.ResponseBean>(itemView, viewType) {
        override fun bindHolder(t: NewsBean.ResponseBean, position: Int) {
            // Loading into the same view replaces any earlier request on a recycled row, so it
            // shows the current item's image.
            Glide.with(context).load(t.img).into(itemView.findViewById<ImageView>(R.id.iv_official))
            itemView.findViewById<TextView>(R.id.tv_official_name).text = t.name
            itemView.setOnClickListener {
                // With no stored token, the url still ends in "?userToken=" with nothing after it.
                context.startActivity(Intent(context, H5Activity::class.java).putExtra("title", t.name)
                        .putExtra("url", t.url + "?userToken=" + PreferenceUtils.getString(context, PreferenceConstant.USER_TOKEN, ""))
                        .putExtra("flag", 1))
            }
        }
    }
}
