/*
 * Pays the deposit. The pay button creates an order through DepositImpl with the chosen channel
 * and type 3, and onAddOrder then starts Alipay or WeChat payment with fields of the returned
 * order. Payment success, cancel and error each report the stored order number to the server
 * through the presenter, and those reports come back in onPayResult, where the paid flag decides
 * whether the screen closes. addorder must answer before any payment callback, because orderNum is
 * only set in onAddOrder.
 */
package com.velmevan.mobox.view.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.PayBean
import com.velmevan.mobox.presenter.DepositContract
import com.velmevan.mobox.presenter.DepositImpl

/**
 * 交纳押金
 */
class DepositActivity : BaseActivity(), DepositContract.View {

    val impl = DepositImpl(this, this)
    // 1 微信，2 支付宝
    var zhifuType = 1
    /**
     * Set from the order response; it stays empty until onAddOrder runs.
     */
    var orderNum = ""
    // 成功与失败的回报都回到 onPayResult，以此区分
    var paid = false

    override fun getLayoutResource(): Int = R.layout.activity_deposit

    override fun onInitialization(bundle: Bundle?) {
        findViewById<TextView>(R.id.tv_nav_title).text = "押金"
        findViewById<ImageView>(R.id.iv_nav_goback).setOnClickListener { finish() }
        findViewById<RadioGroup>(R.id.rg_pay_mode).setOnCheckedChangeListener { _, checkedId ->
            zhifuType = if (checkedId == R.id.rb_ali_pay) 2 else 1
        }
        findViewById<TextView>(R.id.tv_deposit_pay).setOnClickListener {
            // The channel and the fixed type 3 are read at tap time and passed unchanged to the
            // presenter.
            impl.addorder(getToken(this), zhifuType, 3)
        }
    }

    override fun showLoading() {
        showPDialog()
    }

    override fun dismissLoading() {
        dismissPDialog()
    }

    override fun onAddOrder(response: PayBean.ResponseBean?) {
        if (response == null) return
        orderNum = response.orderNum.toString()
        // zhifuType is read when the order arrives, so switching the radio button between tapping
        // pay and the answer changes which payment starts.
        if (zhifuType == 2) {
            impl.doAliPay(response.body)
        } else {
            impl.doWachatPay(response.jsonStr)
        }
    }

    override fun onPaySuccess() {
        // Set before the report so that onPayResult, reached by that report's answer, finishes the
        // screen.
        paid = true
        impl.doPaySuccess(getToken(this), orderNum)
    }

    override fun onPayCancel() {
        impl.doUserCancle(getToken(this), orderNum)
    }

    override fun onPayError(code: Int) {
        impl.doPayUnSuccess(getToken(this), orderNum)
        toast("支付失败($code)")
    }

    /**
     * Cancel and error reports also land here; with paid still false they leave the screen open
     * for another try.
     */
    override fun onPayResult(model: BaseModel) {
        if (paid) {
            toast("押金交纳成功")
            finish()
        }
    }
}
