/*
 * Lists merchant orders with their number, name, time range, payment source and income, plus a
 * release button. Tapping the button calls doRelease with the row's houseLogId. doRelease sends
 * doOpenSpace to the port 8083 API with the stored user token. A 200 reply sets that bean's status
 * to 1 in the shared datas list and rebinds every row, so the button redraws as disabled. The
 * button's look depends only on each bean's status.
 */
package com.velmevan.mobox.view.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.velmevan.mobox.R
import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.ShopOrderBean
import com.velmevan.mobox.utils.CommonUtil
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.utils.PreferenceUtils
import com.velmevan.mobox.view.weight.DINMediumTextView
import com.velmevan.mobox.view.weight.DINTextView
import com.velmevan.my_core.recycler.RvAdapter
import com.velmevan.my_core.recycler.RvHolder
import com.velmevan.my_core.util.TimeUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 *  商家订单列表详情
 */
class OrderDetailAdapter(val context: Context, val datas: ArrayList<ShopOrderBean.ResponseBean>) : RvAdapter<ShopOrderBean.ResponseBean>(context, datas) {

    override fun getHolder(view: View, viewType: Int): RvHolder<ShopOrderBean.ResponseBean> {
        return LivedViewHolder(view, viewType)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_order_detail
    }

    inner class LivedViewHolder(itemView: View, viewType: Int) : RvHolder<ShopOrderBean.ResponseBean>(itemView, viewType) {
        override fun bindHolder(t: ShopOrderBean.ResponseBean, position: Int) {
            itemView.findViewById<DINMediumTextView>(R.id.dtv_num).text = t.num
            itemView.findViewById<TextView>(R.id.tv_nikename).text = t.name
            itemView.findViewById<TextView>(R.id.tv_usetime).text = TimeUtils.formatDateRange(t.startTime.toString(), t.endTime.toString())

            // Both branches set enabled state, background and text colour. Holders are recycled,
            // so a row reused for another order must not keep the old button state.
            if (t.status == 1) {                                 //  开门状态  1是已开门
                itemView.findViewById<TextView>(R.id.tv_release).setBackgroundResource(R.drawable.new_isrelease_dontclick)
                itemView.findViewById<TextView>(R.id.tv_release).setTextColor(context.resources.getColor(R.color.color_c9ced9))
                itemView.findViewById<TextView>(R.id.tv_release).isEnabled = false
            }else{
                itemView.findViewById<TextView>(R.id.tv_release).isEnabled = true
                itemView.findViewById<TextView>(R.id.tv_release).setBackgroundResource(R.drawable.new_btn_setting_copy)
                itemView.findViewById<TextView>(R.id.tv_release).setTextColor(context.resources.getColor(R.color.color_ffffff))
            }

            // Only 0 and 1 are matched. Every other value, unknown codes included, is labelled as
            // a WeChat order.
            itemView.findViewById<TextView>(R.id.tv_order_source).text = when (t.zhifuType) {   // 支付方式 0是余额支付 1是支付宝 其他是微信
                0 -> "余额订单"
                1 -> "支付宝订单"
                else -> "微信订单"
            }

            // Money is formatted by CommonUtil.double2String and prefixed with "¥ ", so 12.5 shows
            // as "¥ " plus that helper's output.
            itemView.findViewById<DINTextView>(R.id.dtv_income_rmb).text = "¥ " + CommonUtil.double2String(t.money)

            // The listener is replaced on every bind. A recycled view therefore always acts on the
            // bean it currently shows.
            itemView.findViewById<TextView>(R.id.tv_release).setOnClickListener {
                doRelease(t.houseLogId, t, itemView.findViewById(R.id.tv_release))
            }
        }
    }


    /**
     * houseId receives the order's houseLogId. The token falls back to an empty string if none is
     * stored. Work runs on the io scheduler and results come back on the main thread, so Toast and
     * notifyDataSetChanged touch views on the UI thread.
     */
    private fun doRelease(houseId: Int, bean: ShopOrderBean.ResponseBean,textView: TextView) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083).doOpenSpace(PreferenceUtils.getString(context, PreferenceConstant.USER_TOKEN, ""), houseId)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseModel> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable?) {
                    }

                    // A failed request shows the server error and leaves the button enabled and
                    // the row unchanged.
                    override fun onNext(o: BaseModel) {
                        handleResponse(o)
                    }

                    // Network or parsing failures reach here. The bean is not changed, so the
                    // button stays enabled for another try.
                    override fun onError(e: Throwable?) {
                        Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show()
                    }

                    // Only code 200 has any effect. Any other code is dropped without a message
                    // and the row stays as it was.
                    fun handleResponse(value: BaseModel) {
                        if (value.code == 200){
                            bean.status = 1
                            // A bare this would mean the anonymous Observer. Rebinding all rows
                            // sends this order through the status == 1 branch.
                            this@OrderDetailAdapter.notifyDataSetChanged()
                        }
                    }
                })
    }
}
