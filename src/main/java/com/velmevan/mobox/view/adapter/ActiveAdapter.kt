/*
 * Shows a list of activity entries using rows from item_activite. Each row loads the entry's img
 * into iv_active with Glide. Tapping that image opens H5Activity with the entry's name as the
 * title, its url with the stored user token appended, and a flag of 1.
 */
package com.velmevan.mobox.view.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.velmevan.mobox.R
import com.velmevan.mobox.model.NewsBean
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.utils.PreferenceUtils
import com.velmevan.mobox.view.activity.H5Activity
import com.velmevan.my_core.adapter.BaseRecyclerAdapter
import com.velmevan.my_core.adapter.BaseViewHolder

class ActiveAdapter(context: Context, datas: List<NewsBean.ResponseBean>) :
    BaseRecyclerAdapter<NewsBean.ResponseBean>(context, datas) {

    /**
     * The context is kept as a property so the inner view holder can use it for both Glide and
     * startActivity.
     */
    val context = context

    override fun createHolder(view: View, viewType: Int): BaseViewHolder<NewsBean.ResponseBean> {
        return ActiveViewHolder(view, viewType)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_activite
    }

    inner class ActiveViewHolder(itemView: View, viewType: Int) :
        BaseViewHolder<NewsBean.ResponseBean>(itemView, viewType) {
        override fun bindData(t: NewsBean.ResponseBean, position: Int) {
            Glide.with(context)
                .load(t.img)
                .into(itemView.findViewById(R.id.iv_active) as ImageView)

            (itemView.findViewById(R.id.iv_active) as ImageView).setOnClickListener {
                // The url extra gets "&" when the url already contains "?" and "?" otherwise. So
                // "page?id=3" becomes "page?id=3&userToken=" plus the token, and "page" becomes
                // "page?userToken=" plus the token.
                val intent = Intent(context, H5Activity::class.java)
                intent.putExtra("title", t.name)
                // the page receives the stored user token as a query parameter
                intent.putExtra("url", t.url + (if (t.url?.contains("?") == true) "&" else "?") + "userToken=" + PreferenceUtils.getString(context, PreferenceConstant.USER_TOKEN, ""))
                intent.putExtra("flag", 1)
                context.startActivity(intent)
            }
        }
    }
}
