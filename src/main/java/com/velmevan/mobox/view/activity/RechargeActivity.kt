/*
 * Top-up screen: it loads the amounts into a three-column grid and records which amount and
 * payment type the user picks. It then creates an order with them and hands the returned data to
 * WeChat or Alipay. moneyId is set to the first amount when the list arrives and changes on each
 * item click. orderNum is set when the order returns and is sent with every later payment report.
 */
package com.velmevan.mobox.view.activity

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.model.PayBean
import com.velmevan.mobox.model.RechargeMoneyBean
import com.velmevan.mobox.presenter.RechargeContract
import com.velmevan.mobox.presenter.RechargeImpl
import com.velmevan.mobox.view.adapter.RechargeAdapter

/**
 * 充值：选择金额与支付方式，下单后支付
 */
class RechargeActivity : BaseActivity(), RechargeContract.View, RechargeAdapter.OnClickListener {

    val impl = RechargeImpl(this)
    /**
     * Passed to the adapter at setup, then cleared and refilled in place rather than replaced,
     * before notifyDataSetChanged.
     */
    var moneys: MutableList<RechargeMoneyBean.ResponseBean> = ArrayList()
    lateinit var adapter: RechargeAdapter
    var moneyId = 0
    // 1 微信，2 支付宝
    var zhifuType = 1
    var orderNum = ""

    override fun getLayoutResource(): Int = R.layout.activity_recharge

    override fun onInitialization(bundle: Bundle?) {
        findViewById<TextView>(R.id.tv_nav_title).text = "充值"
        findViewById<ImageView>(R.id.iv_nav_goback).setOnClickListener { finish() }
        adapter = RechargeAdapter(this, moneys)
        adapter.setOnClickItem(this)
        val recycler = findViewById<RecyclerView>(R.id.rv_recharge)
        recycler.layoutManager = GridLayoutManager(this, 3)
        recycler.adapter = adapter
        findViewById<RadioGroup>(R.id.rg_pay_mode).setOnCheckedChangeListener { _, checkedId ->
            zhifuType = if (checkedId == R.id.rb_ali_pay) 2 else 1
        }
        findViewById<TextView>(R.id.tv_recharge_pay).setOnClickListener {
            // Pressing pay before any amounts have loaded does nothing, so an order is only placed
            // after onRechargeMoney has set moneyId from the list.
            if (moneys.isEmpty()) return@setOnClickListener
            impl.addorder(getToken(this), moneyId.toLong(), zhifuType, 1)
        }
        impl.findAllRechargeMoney(1)
    }

    override fun onClickItem(id: Int) {
        moneyId = id
    }

    override fun showLoading() {
        showPDialog()
    }

    override fun dismissLoading() {
        dismissPDialog()
    }

    override fun onRechargeMoney(response: List<RechargeMoneyBean.ResponseBean>?) {
        moneys.clear()
        if (response != null) moneys.addAll(response)
        // 适配器默认选中第一项
        adapter.flag = 0
        // Keeps moneyId in step with the preselected first row. With an empty or null response,
        // moneyId keeps its previous value.
        if (moneys.isNotEmpty()) moneyId = moneys[0].id
        adapter.notifyDataSetChanged()
    }

    override fun onAddOrder(response: PayBean.ResponseBean?) {
        if (response == null) return
        orderNum = response.orderNum.toString()
        if (zhifuType == 2) {
            impl.doAliPay(response.body)
        } else {
            impl.doWachatPay(response.jsonStr)
        }
    }

    /**
     * The success message shows at once, without waiting for the server's reply to doPaySuccess.
     */
    override fun onPaySuccess() {
        impl.doPaySuccess(getToken(this), orderNum)
        toast("充值成功")
    }

    override fun onPayCancel() {
        impl.doUserCancle(getToken(this), orderNum)
    }

    /**
     * onPayFinished reports the order as unsuccessful, while onPayFailed only shows the code.
     */
    override fun onPayFinished() {
        impl.doPayUnSuccess(getToken(this), orderNum)
    }

    override fun onPayFailed(errorCode: Int) {
        toast("支付失败($errorCode)")
    }
}
