/*
 * Shows a read-only list of WelfareListBean entries, each as an image and a name. The holder fills
 * the row's views on every bind, and the adapter uses a single row layout for all view types.
 */
package com.velmevan.mobox.view.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.velmevan.mobox.R
import com.velmevan.mobox.model.HouseDetailsBean.ResponseBean.WelfareListBean
import com.velmevan.my_core.recycler.RvAdapter
import com.velmevan.my_core.recycler.RvHolder

class FacilitateAdapter(context: Context, datas: List<WelfareListBean>) : RvAdapter<WelfareListBean>(context, datas) {
    inner class FacilitateHolder(itemView: View, type: Int) : RvHolder<WelfareListBean>(itemView, type) {
        override fun bindHolder(t: WelfareListBean, position: Int) {
            // The image fades in over 300 ms and is centre-cropped, so it fills the icon view and
            // any overflow is cut off. The view is looked up again on each bind.
            Glide.with(context).load(t.img).transition(DrawableTransitionOptions.withCrossFade(300))
                    .apply(RequestOptions().centerCrop())
                    .into(itemView.findViewById<ImageView>(R.id.iv_icon))
            itemView.findViewById<TextView>(R.id.tv_name).text = t.name
        }
    }

    /**
     * The same layout is returned whatever the view type.
     */
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_facilitate
    }

    override fun getHolder(view: View, viewType: Int): RvHolder<WelfareListBean> {
        return FacilitateHolder(view, viewType)
    }
}
