/*
 * System notice rows showing the notice name. A tap opens H5Activity with the name as title, the
 * url and flag 1, but only for notices that have a url.
 */
package com.velmevan.mobox.view.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.model.NewsBean
import com.velmevan.mobox.view.activity.H5Activity
import com.velmevan.my_core.recycler.RvAdapter
import com.velmevan.my_core.recycler.RvHolder

/**
 * 系统通知
 */
class SysNotifyAdapter(context: Context, val datas: ArrayList<NewsBean.ResponseBean>) : RvAdapter<NewsBean.ResponseBean>(context, datas) {
    override fun getHolder(view: View, viewType: Int): RvHolder<NewsBean.ResponseBean> {
        return ViewHolder(view, viewType)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_sys_notify
    }

    inner class ViewHolder(itemView: View, viewType: Int) : RvHolder<NewsBean.ResponseBean>(itemView, viewType) {
        override fun bindHolder(t: NewsBean.ResponseBean, position: Int) {
            itemView.findViewById<TextView>(R.id.tv_notify_name).text = t.name
            itemView.setOnClickListener {
                // TextUtils.isEmpty treats null and empty alike, so notices without a link ignore
                // taps.
                if (!TextUtils.isEmpty(t.url)) {
                    context.startActivity(Intent(context, H5Activity::class.java)
                            .putExtra("title", t.name).putExtra("url", t.url).putExtra("flag", 1))
                }
            }
        }
    }
}
