/*
 * Shows the bank cards to choose from, with each row's card name and number, and tracks one chosen
 * card through the adapter's id field. Tapping a row's select icon stores that card's id and calls
 * notifyDataSetChanged. Every row then rebinds and shows the selected icon only where its card id
 * matches. Because id starts at -1, no row shows as selected until a tap.
 */
package com.velmevan.mobox.view.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox
import com.velmevan.mobox.R
import com.velmevan.mobox.model.CardDetailInfo
import com.velmevan.my_core.recycler.RvAdapter
import com.velmevan.my_core.recycler.RvHolder
import kotlinx.android.synthetic.main.item_withdrawn_selectbank.view.*

// 选择银行卡
class WithDrawnBankSelectAdapter (val context: Context,val responseBean: MutableList<CardDetailInfo.ResponseBean>) : RvAdapter< CardDetailInfo.ResponseBean>(context,responseBean) {


    var withListeners: WithDrawnBankClickListener? = null
    // Id of the chosen card; -1 means no card has been chosen yet, unless a card's own id is -1.
    var id: Int = -1

    override fun getHolder(view: View, viewType: Int): RvHolder<CardDetailInfo.ResponseBean> {
        return LivedViewHolder(view, viewType)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_withdrawn_selectbank
    }

    fun setOnCheckBox(listener: WithDrawnBankClickListener) {
        withListeners = listener
    }

    inner class LivedViewHolder(itemView: View, viewType: Int) : RvHolder<CardDetailInfo.ResponseBean>(itemView, viewType) {

        override fun bindHolder(t: CardDetailInfo.ResponseBean, position: Int) {
            // 选择银行卡名称
            itemView.tv_tb_bankname.text = t.name
            // 选择银行卡号
            itemView.tv_bankcard.text = t.num
            // Selection is decided by comparing ids, not by position, so it follows the card
            // itself.
            if (t.id == id) {
                itemView.cb_selectbank.setImageResource(R.mipmap.ic_report_select)
            } else {
                itemView.cb_selectbank.setImageResource(R.mipmap.ic_report_nolmor)
            }

            // The icon follows id, the tapped card's id, so the chosen card stays selected on every
            // rebind; the flag is only set for the tap and cleared here.
            t.isSelect = false
            itemView.cb_selectbank.setOnClickListener {
                id = t.id
                t.isSelect = true
                // A full rebind is needed so the row picked before redraws with the unselected
                // icon; only refreshing the tapped row would leave two icons selected.
                notifyDataSetChanged()
            }
        }


    }

    // Callback that carries the CheckBox, its checked state and the row position.
    interface WithDrawnBankClickListener {
        fun onCkeckBoxChange(checkBox: CheckBox, isChecked: Boolean, position: Int)
    }

}
