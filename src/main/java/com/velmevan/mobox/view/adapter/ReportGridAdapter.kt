/*
 * Shows each report reason as a checkbox in an item_report_grid cell and forwards every check
 * change, with the checkbox and row position, to one ReportClickListener registered through
 * setOnCheckBox. The adapter stores no checked state, so the listener's owner must track
 * selections by position.
 */
package com.velmevan.mobox.view.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox
import com.velmevan.mobox.R
import com.velmevan.mobox.model.ReportBean
import com.velmevan.my_core.recycler.RvAdapter
import com.velmevan.my_core.recycler.RvHolder

class ReportGridAdapter(val context: Context, val response: List<ReportBean.ResponseBean>) : RvAdapter<ReportBean.ResponseBean>(context, response) {

    /**
     * This must be set before any box is toggled, because the change handler dereferences it with
     * !!.
     */
    var reportListeners: ReportClickListener? = null

    override fun getHolder(view: View, viewType: Int): RvHolder<ReportBean.ResponseBean> {
        return ReportGridHolder(view, viewType)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_report_grid
    }

    fun setOnCheckBox(reportListener: ReportClickListener) {
        this.reportListeners = reportListener
    }

    inner class ReportGridHolder(itemView: View, viewType: Int) : RvHolder<ReportBean.ResponseBean>(itemView, viewType) {
        override fun bindHolder(bean: ReportBean.ResponseBean?, position: Int) {
            // Every bind starts unchecked, since no selection is kept here to restore.
            itemView.findViewById<CheckBox>(R.id.cb_report).isChecked = false
            // The label is read from response by position rather than from the bean argument, so
            // it relies on position indexing that list.
            itemView.findViewById<CheckBox>(R.id.cb_report).text = response[position].name
            // The position reported is the one captured at this bind.
            itemView.findViewById<CheckBox>(R.id.cb_report).setOnCheckedChangeListener { _, isChecked -> reportListeners!!.onCkeckBoxChange(itemView.findViewById<CheckBox>(R.id.cb_report), isChecked, position) }
        }
    }

    interface ReportClickListener {
        fun onCkeckBoxChange(checkBox: CheckBox, isChecked: Boolean, position: Int)
    }

}
