/*
 * Wallet screen that shows the balance, the deposit and the user's name, and links to the
 * recharge, packet, detail, coupon, card and deposit screens. The account and user info are both
 * requested on every onResume, so the figures refresh after the user comes back from those
 * screens. onUserAccount stores the deposit amount, which decides where the deposit entry leads.
 */
package com.velmevan.mobox.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.model.UserAccountBean
import com.velmevan.mobox.model.UserDataBean
import com.velmevan.mobox.presenter.MyWalletContract
import com.velmevan.mobox.presenter.MyWalletImpl
import com.velmevan.mobox.utils.CommonUtil

/**
 * 我的钱包
 */
class MyWalletActivity : BaseActivity(), MyWalletContract.View {

    val impl = MyWalletImpl(this)
    /**
     * Holds userMoney.money from the last account answer, and stays 0 until that answer arrives.
     */
    var deposit = 0.0

    override fun getLayoutResource(): Int = R.layout.activity_my_wallet

    override fun onInitialization(bundle: Bundle?) {
        findViewById<TextView>(R.id.tv_nav_title).text = "我的钱包"
        findViewById<ImageView>(R.id.iv_nav_goback).setOnClickListener { finish() }
        val screens = mapOf(
                R.id.tv_wallet_recharge to RechargeActivity::class.java,
                R.id.tv_wallet_packet to PacketActivity::class.java,
                R.id.tv_wallet_detail to InComeDetailsActivity::class.java,
                R.id.tv_wallet_coupon to CouponActivity::class.java,
                R.id.tv_wallet_card to BuyCardOpenActivity::class.java)
        for ((id, screen) in screens) {
            findViewById<View>(id).setOnClickListener { startActivity(Intent(this, screen)) }
        }
        // 未交押金去交纳，已交可退
        findViewById<View>(R.id.tv_wallet_deposit).setOnClickListener {
            // A deposit of 0, as before the first answer, opens DepositActivity; any positive
            // amount opens CashDepositActivity.
            startActivity(Intent(this, if (deposit > 0) CashDepositActivity::class.java else DepositActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Both requests are sent on every resume, not only the first one.
        impl.getUserAccount(getToken(this))
        impl.getUserInfo(getToken(this))
    }

    override fun showLoading() {
        showPDialog()
    }

    override fun dismissLoading() {
        dismissPDialog()
    }

    override fun onUserInfo(bean: UserDataBean.ResponseBean?) {
        if (bean != null) {
            // Falls back to the phone number only when nickName is null; an empty nickname is
            // shown as empty.
            findViewById<TextView>(R.id.tv_wallet_user).text = bean.nickName ?: bean.phone
        }
    }

    override fun onUserAccount(response: UserAccountBean.ResponseBean?) {
        if (response != null) {
            deposit = response.userMoney.money
            // Balance and deposit come from the same userMoney object, and both are formatted by
            // CommonUtil.double2String.
            findViewById<TextView>(R.id.tv_wallet_balance).text = CommonUtil.double2String(response.userMoney.balance)
            findViewById<TextView>(R.id.tv_wallet_deposit_money).text = "押金 ¥" + CommonUtil.double2String(response.userMoney.money)
        }
    }
}
