/*
 * Settles an unpaid stay. It finds the pending stay, shows its amount, lets the user pick a coupon
 * and a payment channel, then closes the stay if needed, creates an order and starts Alipay or
 * WeChat payment. At start, checkActivity and findNoPay are requested; onFindNoPay sets liveId,
 * decides whether the stay is already closed, computes total and asks for usable coupons. Paying
 * calls closeHouse first unless closed is set, and onCloseHouse then calls addorder. onAddOrder
 * stores the order number and picks the channel, and the payment callbacks report back with that
 * number.
 */
package com.velmevan.mobox.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.CouponBean
import com.velmevan.mobox.model.FindNoPayBean
import com.velmevan.mobox.model.PayBean
import com.velmevan.mobox.presenter.OrderContract
import com.velmevan.mobox.presenter.OrderImpl
import com.velmevan.mobox.utils.CommonUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 待支付订单：结束入住（可用优惠券）后用支付宝或微信支付
 */
class OrderActivity : BaseActivity(), OrderContract.View {

    val impl = OrderImpl(this)
    // 入住记录 id，以 findNoPay 的结果为准
    var liveId: Long = 0
    /**
     * The amount before any coupon; the coupon discount only changes the shown text.
     */
    var total = 0.0
    /**
     * An empty string means no coupon, and it is passed as is to both closeHouse and addorder.
     */
    var couponId = ""
    // 1 微信，2 支付宝
    var zhifuType = 1
    var orderNum = ""
    // closeHouse 只需成功一次，重新支付时直接下单
    var closed = false

    override fun getLayoutResource(): Int = R.layout.activity_order

    override fun onInitialization(bundle: Bundle?) {
        liveId = intent.getLongExtra("liveId", 0)
        findViewById<TextView>(R.id.tv_nav_title).text = "订单支付"
        findViewById<ImageView>(R.id.iv_nav_goback).setOnClickListener { finish() }
        findViewById<RadioGroup>(R.id.rg_pay_mode).setOnCheckedChangeListener { _, checkedId ->
            zhifuType = if (checkedId == R.id.rb_ali_pay) 2 else 1
        }
        findViewById<TextView>(R.id.tv_order_coupon).setOnClickListener {
            // Passes the current total, which is still 0.0 if tapped before onFindNoPay answers.
            startActivityForResult(Intent(this, UseCouponActivity::class.java).putExtra("money", total), REQUEST_COUPON)
        }
        findViewById<TextView>(R.id.tv_order_pay).setOnClickListener { pay() }
        impl.checkActivity(getToken(this))
        impl.findNoPay(getToken(this))
    }

    private fun pay() {
        if (closed) {
            // Uses the same fixed arguments 4 and 0 as the order placed in onCloseHouse.
            impl.addorder(getToken(this), liveId, zhifuType, 4, couponId, 0)
        } else {
            impl.closeHouse(getToken(this), liveId, couponId, 0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with data changes the coupon; a cancelled pick keeps the previous
        // choice.
        if (requestCode == REQUEST_COUPON && resultCode == Activity.RESULT_OK && data != null) {
            // A missing extra becomes "", which is treated as no coupon below.
            couponId = data.getStringExtra("couponId") ?: ""
            val money = data.getDoubleExtra("money", 0.0)
            findViewById<TextView>(R.id.tv_order_coupon).text =
                    if (TextUtils.isEmpty(couponId)) "不使用优惠券" else "-¥" + CommonUtil.double2String(money)
            findViewById<TextView>(R.id.tv_order_money).text =
                    "¥" + CommonUtil.double2String(if (TextUtils.isEmpty(couponId)) total else Math.max(0.0, total - money))
        }
    }

    override fun showLoading() {
        showPDialog()
    }

    override fun dismissLoading() {
        dismissPDialog()
    }

    override fun onCheckActivity(model: BaseModel) {
        // Only a non-empty message replaces the text; otherwise the layout's text stays.
        if (!TextUtils.isEmpty(model.errorMessage)) {
            findViewById<TextView>(R.id.tv_order_activity).text = model.errorMessage
        }
    }

    override fun onFindNoPay(response: FindNoPayBean.ResponseBean?) {
        if (response == null) {
            toast("没有待支付的订单")
            finish()
            return
        }
        liveId = response.id
        // 已结束未支付的入住直接按结算金额下单
        closed = response.status == 1
        // A closed stay uses the server's money. Otherwise countTotal gets the milliseconds since
        // startTime, the price and 0, and its result is converted to Double.
        total = if (closed) response.money else impl.countTotal(System.currentTimeMillis() - response.startTime, response.price, 0).toDouble()
        findViewById<TextView>(R.id.tv_order_money).text = "¥" + CommonUtil.double2String(total)
        // Coupons are looked up against the total just computed, so the count shown matches this
        // amount.
        impl.getUseCoupon(getToken(this), 0, 0, 20, total)
    }

    override fun onUseCoupon(response: List<CouponBean.ResponseBean>?) {
        findViewById<TextView>(R.id.tv_order_coupon).text =
                if (response == null || response.isEmpty()) "暂无可用优惠券" else "${response.size}张可用"
    }

    override fun onCloseHouse(model: BaseModel) {
        // Set before ordering so that a retried pay skips closeHouse even if this order or its
        // payment fails.
        closed = true
        impl.addorder(getToken(this), liveId, zhifuType, 4, couponId, 0)
    }

    override fun onAddOrder(response: PayBean.ResponseBean?) {
        if (response == null) return
        // Kept for the success, cancel and failure reports that follow the payment.
        orderNum = response.orderNum.toString()
        if (zhifuType == 2) {
            impl.doAliPay(response.body)
        } else {
            impl.doWachatPay(response.jsonStr)
        }
    }

    override fun onPaySuccess() {
        // OrderImpl 不回报成功，这里报给 8085 服务
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8085).zhifuSuccessBack(getToken(this), orderNum)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ }, { })
        // Opens the completion screen without waiting for the report above, whose result and
        // errors are ignored.
        startActivity(Intent(this, PayCompleteActivity::class.java))
        finish()
    }

    override fun onPayCancel() {
        impl.doUserCancle(getToken(this), orderNum)
    }

    /**
     * Failure is reported to the server here, and onPayErrorCode separately shows the code to the
     * user.
     */
    override fun onPayFail() {
        impl.doPayUnSuccess(getToken(this), orderNum)
    }

    override fun onPayErrorCode(code: Int) {
        toast("支付失败($code)")
    }

    companion object {
        /**
         * Matches the coupon pick's result in onActivityResult.
         */
        const val REQUEST_COUPON = 100
    }
}
