/*
 * Shows each facility from a Mobox house detail response as an item_facilitate row, with its image
 * loaded by Glide and its name as text. FacilitateHolder finds the ImageView once, when the holder
 * is created. The name TextView is found again on every bind.
 */
package com.velmevan.mobox.view.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.velmevan.mobox.R
import com.velmevan.mobox.model.MoboxHouseDetailsBean
import com.velmevan.my_core.recycler.RvAdapter
import com.velmevan.my_core.recycler.RvHolder

class MoboxFacilitateAdapters(context: Context, datas: List<MoboxHouseDetailsBean.ResponseBean.FacilitiesBean>) : RvAdapter<MoboxHouseDetailsBean.ResponseBean.FacilitiesBean>(context, datas) {
    inner class FacilitateHolder(itemView: View, type: Int) : RvHolder<MoboxHouseDetailsBean.ResponseBean.FacilitiesBean>(itemView, type) {
        val imageview: ImageView

        init {
            imageview = itemView.findViewById(R.id.imageview)
        }

        override fun bindHolder(t: MoboxHouseDetailsBean.ResponseBean.FacilitiesBean, position: Int) {
            // Glide.with(context) ties the load to the adapter's context. Calling into() on a
            // recycled ImageView replaces that view's earlier request. When the image arrives, it
            // cross-fades in over 300 ms.
            Glide.with(context).load(t.img).transition(
                    DrawableTransitionOptions.withCrossFade(300)).into(imageview)
            itemView.findViewById<TextView>(R.id.tv_name).text = t.name
        }

    }


    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_facilitate
    }

    override fun getHolder(itemView: View, type: Int): RvHolder<MoboxHouseDetailsBean.ResponseBean.FacilitiesBean> {
        return FacilitateHolder(itemView, type)
    }
}
