/*
 * Shows FacilitiesBean items with a Glide-loaded icon and a name whose color follows isSelect.
 * setSelectData marks items selected from a comma-separated id string and redraws every row.
 * Tapping an icon passes the shared datas list and the row position to the listener set through
 * setOnEdit. A listener must be registered before any icon is tapped.
 */
package com.velmevan.mobox.view.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.velmevan.mobox.R
import com.velmevan.mobox.model.WelfaresAndFacilitiesInfo.ResponseBean.FacilitiesBean
import com.velmevan.my_core.adapter.BaseRecyclerAdapter
import com.velmevan.my_core.adapter.BaseViewHolder

class EditFacilitateAdapter(val context: Context,val datas:MutableList<FacilitiesBean>) :
    BaseRecyclerAdapter<FacilitiesBean>(context,datas) {

    var editFacilitateListener:EditFacilitateListener?=null

    fun setOnEdit(editListener:EditFacilitateListener){
        editFacilitateListener=editListener
    }


    override fun createHolder(itemView: View, type: Int): BaseViewHolder<FacilitiesBean> {
        return FacilitateHolder(itemView,type)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_edit_facilitate
    }

    inner class FacilitateHolder : BaseViewHolder<FacilitiesBean> {
        constructor(itemView: View, type: Int) : super(itemView, type)

        override fun bindData(t: FacilitiesBean, position: Int) {
            Glide.with(context).load(t.img).into(itemView.findViewById<ImageView>(R.id.iv_icon))

            itemView.findViewById<TextView>(R.id.tv_name).text = t.name
            // The color is set in both branches, so recycled rows always reflect the current
            // isSelect.
            if (t.isSelect) {
                itemView.findViewById<TextView>(R.id.tv_name).setTextColor(context.resources.getColor(R.color.color_00afef))
            } else {
                itemView.findViewById<TextView>(R.id.tv_name).setTextColor(context.resources.getColor(R.color.color_4a4d58))
            }

            itemView.findViewById<ImageView>(R.id.iv_icon).setOnClickListener {
                // position is captured when the row binds, and the listener gets the whole list to
                // change.
                editFacilitateListener!!.onEditChange(datas,position)
            }

        }

    }



    interface EditFacilitateListener{
        fun onEditChange(data: MutableList<FacilitiesBean>, position: Int)
    }

    /**
     * Each id is compared as a string against facility.id. For example, "3,7" selects the items
     * with id 3 and 7. This only sets isSelect to true and never clears earlier selections, and
     * repeated ids have no extra effect.
     */
    fun setSelectData(facilities: String) {
        val ids = facilities.split(",")
        for (facility in datas){
            for (id in ids){
                if(facility.id.toString()==id){
                    facility.isSelect=true
                }
            }

        }
        // Rebinds every row so the new selection colors appear.
        notifyDataSetChanged()
    }


}
