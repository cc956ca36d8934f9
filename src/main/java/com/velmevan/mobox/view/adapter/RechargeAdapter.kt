/*
 * Shows recharge amounts as single-select cards, drawing the chosen card with a highlighted
 * background and white text and every other card in grey. The adapter keeps the selected position
 * in flag and repaints each row from it on every bind. Tapping a card moves flag to that row,
 * rebinds all rows, logs an analytics event with the amount shown on the card, and passes the
 * row's id to the registered listener. setOnClickItem has to be called before the first tap,
 * because the click handler reads listener with !!.
 */
package com.velmevan.mobox.view.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.model.RechargeMoneyBean
import com.velmevan.mobox.utils.CommonUtil
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.view.weight.DINTextView
import com.velmevan.my_core.recycler.RvAdapter
import com.velmevan.my_core.recycler.RvHolder
import com.umeng.analytics.MobclickAgent
import com.zhy.autolayout.AutoLinearLayout
import java.util.HashMap

class RechargeAdapter(val context: Context, val responseBean: MutableList<RechargeMoneyBean.ResponseBean>) :
        RvAdapter<RechargeMoneyBean.ResponseBean>(context, responseBean) {

    // position of the currently selected recharge option
    var flag = 0;
    var listener: OnClickListener? = null
    override fun getHolder(view: View, viewType: Int): RvHolder<RechargeMoneyBean.ResponseBean> {
        return LivedViewHolder(view,viewType)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_recharge
    }
    /**
     * Each bind reads every view with findViewById instead of caching it in the holder.
     */
    inner class LivedViewHolder(itemView: View, viewType: Int) : RvHolder<RechargeMoneyBean.ResponseBean>(itemView, viewType) {
        override fun bindHolder(t: RechargeMoneyBean.ResponseBean, position: Int) {
            itemView.findViewById<DINTextView>(R.id.tv_give_price).text = CommonUtil.double2Adapt(t.giveMoney)

            itemView.findViewById<DINTextView>(R.id.tv_recharge_price).text = CommonUtil.double2Adapt(t.money)
            // flag starts at 0, so the first card shows as selected before any tap. The else
            // branch is needed because holders are recycled: without it, a reused row would keep
            // the highlight and white text of the row it showed before.
            if (flag == position) {
                itemView.findViewById<AutoLinearLayout>(R.id.ll_itemview).setBackgroundResource(R.drawable.bg_recharge_sel)
                itemView.findViewById<DINTextView>(R.id.tv_recharge_price).setTextColor(context.resources.getColor(R.color.color_ffffff))
                itemView.findViewById<DINTextView>(R.id.tv_give_price).setTextColor(context.resources.getColor(R.color.color_ffffff))
                itemView.findViewById<TextView>(R.id.tv_bottomright).setTextColor(context.resources.getColor(R.color.color_ffffff))
                itemView.findViewById<TextView>(R.id.tv_topright).setTextColor(context.resources.getColor(R.color.color_ffffff))
                itemView.findViewById<TextView>(R.id.tv_bottomleft).setTextColor(context.resources.getColor(R.color.color_ffffff))
                itemView.findViewById<TextView>(R.id.tv_topleft).setTextColor(context.resources.getColor(R.color.color_ffffff))
            } else {
                itemView.findViewById<AutoLinearLayout>(R.id.ll_itemview).setBackgroundResource(R.drawable.bg_recharge_nor)
                itemView.findViewById<DINTextView>(R.id.tv_recharge_price).setTextColor(context.resources.getColor(R.color.color_9298A7))
                itemView.findViewById<DINTextView>(R.id.tv_give_price).setTextColor(context.resources.getColor(R.color.color_9298A7))
                itemView.findViewById<TextView>(R.id.tv_bottomright).setTextColor(context.resources.getColor(R.color.color_9298A7))
                itemView.findViewById<TextView>(R.id.tv_topright).setTextColor(context.resources.getColor(R.color.color_9298A7))
                itemView.findViewById<TextView>(R.id.tv_bottomleft).setTextColor(context.resources.getColor(R.color.color_9298A7))
                itemView.findViewById<TextView>(R.id.tv_topleft).setTextColor(context.resources.getColor(R.color.color_9298A7))
            }
            // position is captured when the row is bound. This stays correct because
            // notifyDataSetChanged rebinds every row after each selection change.
            itemView.setOnClickListener {
                flag = position;
                notifyDataSetChanged()
                var map: MutableMap<String, String> = HashMap()
                // The value logged is the formatted text from CommonUtil.double2Adapt as shown on
                // the card, not the raw money field.
                map.put("rechargeType",""+itemView.findViewById<DINTextView>(R.id.tv_recharge_price).text.toString())
                MobclickAgent.onEventValue(context, PreferenceConstant.RECHARGE_TYPE_EVENT, map,0)
                // The id comes from responseBean, which is the same list given to RvAdapter, so
                // position indexes the item that was displayed.
                listener!!.onClickItem(responseBean[position].id)

            }
        }

    }

    fun setOnClickItem(listener: OnClickListener) {
        this.listener = listener
    }
    /**
     * Receives only the id of the chosen recharge option, not its amount or position.
     */
    interface OnClickListener {
        fun onClickItem(id: Int)
    }

}
