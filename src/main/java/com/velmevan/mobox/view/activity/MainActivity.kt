package com.velmevan.mobox.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity

/**
 * 首页：地图和各用户页面的入口
 */
class MainActivity : BaseActivity() {
    override fun getLayoutResource(): Int = R.layout.activity_main

    override fun onInitialization(bundle: Bundle?) {
        val screens = mapOf(
                R.id.btn_main_map to Intent(this, ShareLocationActivity::class.java),
                R.id.btn_main_setting to Intent(this, SettingAcivity::class.java),
                R.id.btn_main_wallet to Intent(this, MyWalletActivity::class.java),
                R.id.btn_main_lived to Intent(this, LivedRecordActivity::class.java),
                R.id.btn_main_coupon to Intent(this, CouponActivity::class.java),
                R.id.btn_main_packet to Intent(this, PacketActivity::class.java),
                R.id.btn_main_bill to Intent(this, BillListActivity::class.java),
                R.id.btn_main_cash_deposit to Intent(this, CashDepositActivity::class.java),
                R.id.btn_main_deposit to Intent(this, DepositActivity::class.java),
                R.id.btn_main_vip_card to Intent(this, BuyCardOpenActivity::class.java),
                R.id.btn_main_car to Intent(this, MoBoFristActivity::class.java),
                R.id.btn_main_news to Intent(this, NewsActivity::class.java),
                R.id.btn_main_notify to Intent(this, NotifyActivity::class.java),
                R.id.btn_main_official to Intent(this, OfficialNewsActivity::class.java),
                R.id.btn_main_prize to Intent(this, PrizeActivity::class.java),
                R.id.btn_main_turntable to Intent(this, TurnTableActivity::class.java),
                R.id.btn_main_invite to Intent(this, InvitationFriendAcivity::class.java).putExtra("invitationCode", ""),
                R.id.btn_main_join to Intent(this, JoinActivity::class.java),
                R.id.btn_main_profit to Intent(this, ProfitActivity::class.java),
                R.id.btn_main_income to Intent(this, InComeDetailsActivity::class.java),
                R.id.btn_main_company to Intent(this, CompanyAccountActivity::class.java),
                R.id.btn_main_report to Intent(this, ReportActivity::class.java),
                R.id.btn_main_service to Intent(this, CustomerServiceActivity::class.java))
        for ((id, screen) in screens) {
            findViewById<View>(id).setOnClickListener { startActivity(screen) }
        }
    }
}
