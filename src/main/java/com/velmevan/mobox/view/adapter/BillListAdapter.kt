/*
 * Invoice record list with multi-select: checkedIds holds the ids of selected bills, and
 * bindHolder draws each checkbox from it. A tap does not change the set directly. toggle puts a
 * listener on the checkbox that adds or removes the id, then gives the box to BillListListener, so
 * the set changes only if that listener flips the box. refreshBottom totals the selected bills for
 * the page's footer.
 */
package com.velmevan.mobox.view.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.model.BillBean
import com.velmevan.mobox.utils.CommonUtil
import com.velmevan.my_core.recycler.RvAdapter
import com.velmevan.my_core.recycler.RvHolder

/**
 * 开票记录：勾选状态按账单 id 记录，每次勾选都经 BillListListener 交给页面
 */
class BillListAdapter(context: Context, val datas: ArrayList<BillBean.ResponseBean>) : RvAdapter<BillBean.ResponseBean>(context, datas) {

    interface BillListListener {
        fun onItemClickListener(checkBox: CheckBox, id: Int, money: Double)
    }

    private var listener: BillListListener? = null
    private val checkedIds = HashSet<Int>()

    fun setBillListListener(listener: BillListListener) {
        this.listener = listener
    }

    /**
     * 全选或全不选：状态不同的条目逐个经 listener 切换
     */
    fun setAllChecked(checked: Boolean) {
        for (bean in datas) {
            // Only rows whose state differs from the target are passed on. Each gets a detached
            // checkbox set to the opposite state, so flipping it moves that id to the target
            // state.
            if (checkedIds.contains(bean.id) != checked) {
                val box = CheckBox(context)
                box.isChecked = !checked
                toggle(box, bean)
            }
        }
        notifyDataSetChanged()
    }

    fun refreshBottom(allPrice: TextView, billNum: TextView, next: TextView) {
        // For example, with bills 3 and 5 checked at 10.0 and 2.5, total is 12.5, count is 2 and
        // next is enabled. With none checked, next is disabled.
        var total = 0.0
        var count = 0
        for (bean in datas) {
            if (checkedIds.contains(bean.id)) {
                total += bean.money
                count++
            }
        }
        allPrice.text = CommonUtil.double2String(total)
        billNum.text = count.toString()
        next.isEnabled = count > 0
    }

    private fun toggle(box: CheckBox, bean: BillBean.ResponseBean) {
        box.setOnCheckedChangeListener { _, isChecked -> if (isChecked) checkedIds.add(bean.id) else checkedIds.remove(bean.id) }
        listener?.onItemClickListener(box, bean.id, bean.money)
    }

    override fun getHolder(view: View, viewType: Int): RvHolder<BillBean.ResponseBean> {
        return ViewHolder(view, viewType)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_bill_list
    }

    inner class ViewHolder(itemView: View, viewType: Int) : RvHolder<BillBean.ResponseBean>(itemView, viewType) {
        override fun bindHolder(t: BillBean.ResponseBean, position: Int) {
            val box = itemView.findViewById<CheckBox>(R.id.cb_bill)
            // The old listener is removed first so that setting the recycled box's state cannot
            // add or remove another bill's id.
            box.setOnCheckedChangeListener(null)
            box.isChecked = checkedIds.contains(t.id)
            itemView.findViewById<TextView>(R.id.tv_bill_name).text = "使用记录 " + t.id
            itemView.findViewById<TextView>(R.id.tv_bill_money).text = "¥" + CommonUtil.double2String(t.money)
            itemView.setOnClickListener { toggle(box, t) }
        }
    }
}
