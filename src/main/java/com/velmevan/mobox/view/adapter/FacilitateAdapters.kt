/*
 * Shows WelfareListBean entries as an image and a name, like FacilitateAdapter, using the same row
 * layout. It differs in that the holder finds the image view once when it is created, and the
 * image is loaded without an explicit centre-crop.
 */
package com.velmevan.mobox.view.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.velmevan.mobox.R
import com.velmevan.mobox.model.HouseDetailsBean.ResponseBean.WelfareListBean
import com.velmevan.my_core.recycler.RvAdapter
import com.velmevan.my_core.recycler.RvHolder

class FacilitateAdapters(context: Context, datas: List<WelfareListBean>) : RvAdapter<WelfareListBean>(context, datas) {
    inner class FacilitateHolder(itemView: View, type: Int) : RvHolder<WelfareListBean>(itemView, type) {
        /**
         * The image view is found once per holder, and each later bind only loads a new image into
         * it.
         */
        val imageview: ImageView = itemView.findViewById(R.id.iv_icon)
        override fun bindHolder(t: WelfareListBean, position: Int) {
            // No transformation is applied here, so Glide chooses scaling from the ImageView's own
            // scale type.
            Glide.with(context).load(t.img).transition(DrawableTransitionOptions.withCrossFade(300)).into(imageview)
            itemView.findViewById<TextView>(R.id.tv_name).text = t.name
        }

    }

    /**
     * The same layout is returned for every view type.
     */
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_facilitate

    }

    override fun getHolder(view: View, viewType: Int): RvHolder<WelfareListBean> {
        return FacilitateHolder(view, viewType)
    }

}
