/*
 * Lists a house's welfare items as rows of an image and a name, using the RvAdapter base with one
 * fixed row layout and FacilitateHolder for binding.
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

class MoboxWelfareAdapters(context: Context, datas: List<MoboxHouseDetailsBean.ResponseBean.WelfaresBean>):RvAdapter<MoboxHouseDetailsBean.ResponseBean.WelfaresBean>(context,datas){

    override fun getHolder(view: View, viewType: Int): RvHolder<MoboxHouseDetailsBean.ResponseBean.WelfaresBean> {
        return FacilitateHolder(view,viewType)
    }

    /**
     * The same layout serves every viewType.
     */
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_facilitate
    }

    inner class FacilitateHolder(itemView: View,type: Int) : RvHolder<MoboxHouseDetailsBean.ResponseBean.WelfaresBean>(itemView,type)
    {
        /**
         * Looked up once per holder in init and reused on every bind, while the name TextView is
         * found again on each bind.
         */
        val imageview:ImageView

        init {
            imageview = itemView.findViewById(R.id.iv_facilitate)
        }

        /**
         * position is unused, and everything shown comes from the bean.
         */
        override fun bindHolder(bean:MoboxHouseDetailsBean.ResponseBean.WelfaresBean,position:Int){
            // Image loading is handed to Glide with the adapter's context, and it writes into the
            // cached view each bind. A recycled row therefore never keeps the previous image.
            Glide.with(context).load(bean.img).transition(DrawableTransitionOptions.withCrossFade(300)).into(imageview)
            // The name is set straight from the bean with no prefix or fallback text.
            itemView.findViewById<TextView>(R.id.tv_name).text = bean.name
        }
    }
}
