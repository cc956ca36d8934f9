/*
 * Shows a list of welfare entries as an icon loaded with Glide and a name, with the names of
 * selected entries drawn in a different colour. setSelectData marks entries as selected from a
 * comma-separated id string and redraws the list. Tapping an icon hands the adapter's own mutable
 * list and the tapped position to the listener registered through setOnEdit, so the listener can
 * change isSelect on the shared beans. A listener must be set before any icon is tapped, because
 * the click handler asserts it is non-null.
 */
package com.velmevan.mobox.view.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.velmevan.mobox.R
import com.velmevan.mobox.model.WelfaresAndFacilitiesInfo
import com.velmevan.my_core.recycler.RvAdapter
import com.velmevan.my_core.recycler.RvHolder

class EditWelfaresAdapters(val context: Context, val datas: MutableList<WelfaresAndFacilitiesInfo.ResponseBean.WelfaresBean>) : RvAdapter<WelfaresAndFacilitiesInfo.ResponseBean.WelfaresBean>(context, datas) {
    interface EditWelfaresListener {
        fun onEditSelect(t: MutableList<WelfaresAndFacilitiesInfo.ResponseBean.WelfaresBean>, position: Int)
    }

    /**
     * Receives icon taps. It stays null until setOnEdit is called.
     */
    var editWelfaresListener: EditWelfaresListener? = null
    fun setOnEdit(listener: EditWelfaresListener) {
        editWelfaresListener = listener
    }

    /**
     * Only turns selection on and never clears it, so entries selected earlier stay selected. Ids
     * are compared as exact strings without trimming: with "3,7" the beans with id 3 and 7 are
     * selected, but " 7" would not match 7.
     */
    fun setSelectData(welfares: String) {
        val ids = welfares.split(",")
        for (bean in datas) {
            for (id in ids) {
                if (bean.id.toString() == id) {
                    bean.isSelect = true
                }
            }
        }
        // Redraws the whole list because any number of rows may have changed.
        notifyDataSetChanged()
    }

    inner class FacilitateHolder(itemView: View, type: Int) : RvHolder<WelfaresAndFacilitiesInfo.ResponseBean.WelfaresBean>(itemView, type) {
        val imageview: ImageView
        /**
         * Both colour branches set the colour, so a reused row view never keeps the colour from an
         * earlier bind.
         */
        override fun bindHolder(t: WelfaresAndFacilitiesInfo.ResponseBean.WelfaresBean, position: Int) {
            Glide.with(context).load(t.img).transition(DrawableTransitionOptions.withCrossFade(300)).into(imageview)
            itemView.findViewById<TextView>(R.id.tv_name).text = t.name
            if (t.isSelect) {
                itemView.findViewById<TextView>(R.id.tv_name).setTextColor(context.resources.getColor(R.color.color_00afef))
            } else {
                itemView.findViewById<TextView>(R.id.tv_name).setTextColor(context.resources.getColor(R.color.color_4a4d58))
            }
            itemView.findViewById<View>(R.id.iv_icon).setOnClickListener {
                // The position is captured when the row is bound and is passed along with the same
                // list the adapter displays.
                editWelfaresListener!!.onEditSelect(datas, position)
            }
        }

        init {
            // The icon view is looked up once per holder and reused for every image load.
            imageview = itemView.findViewById(R.id.iv_icon)
        }
    }

    override fun getHolder(view: View, viewType: Int): RvHolder<WelfaresAndFacilitiesInfo.ResponseBean.WelfaresBean> {
        return FacilitateHolder(view, viewType)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_edit_facilitate
    }
}
