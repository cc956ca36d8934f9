/*
 * Takes a deposit payment. The pay button asks NewDepositImpl to create an order, and onAddOrder
 * keeps that order's number and starts a WeChat or Alipay payment with the returned data. The
 * payment callbacks then report success, cancellation or failure back to the server with that
 * number. orderNum must be set by onAddOrder before any payment callback runs, because every
 * report sends it.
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
import com.velmevan.mobox.presenter.NewDepositContract
import com.velmevan.mobox.presenter.NewDepositImpl

/**
 * 预订前交纳押金
 */
class PayDepositActivity : BaseActivity(), NewDepositContract.View {

    val impl = NewDepositImpl(this, this)
    // 1 微信，2 支付宝
    var zhifuType = 1
    var orderNum = ""

    override fun getLayoutResource(): Int = R.layout.activity_pay_deposit

    override fun onInitialization(bundle: Bundle?) {
        findViewById<TextView>(R.id.tv_nav_title).text = "交纳押金"
        findViewById<ImageView>(R.id.iv_nav_goback).setOnClickListener { finish() }
        // Any button other than the Alipay one counts as WeChat, and the initial 1 stands until
        // the user picks something.
        findViewById<RadioGroup>(R.id.rg_pay_mode).setOnCheckedChangeListener { _, checkedId ->
            zhifuType = if (checkedId == R.id.rb_ali_pay) 2 else 1
        }
        findViewById<TextView>(R.id.tv_deposit_pay).setOnClickListener {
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
        // The payment type is read here, when the order comes back, not when the order was
        // requested. Alipay gets response.body and WeChat gets response.jsonStr.
        if (zhifuType == 2) {
            impl.doAliPay(response.body)
        } else {
            impl.doWachatPay(response.jsonStr)
        }
    }

    override fun onPaySuccess() {
        impl.doPaySuccess(getToken(this), orderNum)
    }

    /**
     * Runs after the server accepts the success report, so the screen closes only at that point.
     */
    override fun onSuccessBack(model: BaseModel) {
        toast("押金交纳成功")
        finish()
    }

    override fun onPayCancel() {
        impl.doUserCancle(getToken(this), orderNum)
    }

    override fun onPayDone() {
        dismissPDialog()
    }

    /**
     * The failure is reported to the server before the error code is shown.
     */
    override fun onPayError(code: Int) {
        impl.doPayUnSuccess(getToken(this), orderNum)
        toast("支付失败($code)")
    }
}
