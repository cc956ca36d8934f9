/*
 * Home screen that wires each button to another screen and refreshes the current user every time
 * the screen resumes. Most buttons start a prebuilt Intent taken from one map. The profit button
 * first fetches the user account from the 8083 service and passes the business money to
 * ProfitActivity. Both network calls run on the io scheduler and deliver on the main thread, and
 * their errors are ignored.
 */
package com.velmevan.mobox.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.velmevan.mobox.R
import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.base.UserController
import com.velmevan.mobox.utils.CommonUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 首页：地图和各用户页面的入口
 */
class MainActivity : BaseActivity() {
    override fun getLayoutResource(): Int = R.layout.activity_main

    override fun onInitialization(bundle: Bundle?) {
        // The Intents are built once at start and the same instance is reused on every tap of its
        // button.
        val screens = mapOf(
                R.id.btn_main_map to Intent(this, ShareLocationActivity::class.java),
                R.id.btn_main_setting to Intent(this, SettingAcivity::class.java),
                R.id.btn_main_wallet to Intent(this, MyWalletActivity::class.java),
                R.id.btn_main_lived to Intent(this, LivedRecordActivity::class.java),
                R.id.btn_main_bill to Intent(this, BillListActivity::class.java),
                R.id.btn_main_car to Intent(this, MoBoFristActivity::class.java),
                R.id.btn_main_news to Intent(this, NewsActivity::class.java),
                R.id.btn_main_notify to Intent(this, NotifyActivity::class.java),
                R.id.btn_main_official to Intent(this, OfficialNewsActivity::class.java),
                R.id.btn_main_prize to Intent(this, PrizeActivity::class.java),
                R.id.btn_main_turntable to Intent(this, TurnTableActivity::class.java),
                R.id.btn_main_invite to Intent(this, InvitationFriendAcivity::class.java).putExtra("invitationCode", ""),
                R.id.btn_main_join to Intent(this, JoinActivity::class.java),
                R.id.btn_main_company to Intent(this, CompanyAccountActivity::class.java),
                R.id.btn_main_service to Intent(this, CustomerServiceActivity::class.java))
        // Each button gets its own entry, so adding a screen only needs one more map pair.
        for ((id, screen) in screens) {
            findViewById<View>(id).setOnClickListener { startActivity(screen) }
        }
        // 利润页从 intent 读取 money：服务器上的商家收益，提现即从中扣除
        findViewById<View>(R.id.btn_main_profit).setOnClickListener {
            // Fetched on each tap so the amount passed matches the server at that moment; a
            // non-200 code shows the server's error message and opens nothing.
            ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083).getUserAccount(getToken(this))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ if (it.code == 200) startActivity(Intent(this, ProfitActivity::class.java)
                            .putExtra("money", it.response.userMoney.businessMoney)) else toast(it.errorMessage.toString()) }, { })
        }
    }

    // 首页持有当前用户，入住详情等页面从 UserController 读取
    override fun onResume() {
        super.onResume()
        // When isUserTokenE returns true, no request is made and UserController keeps whatever
        // user it already had.
        if (CommonUtil.isUserTokenE(this)) return
        // A failure or a non-200 code also leaves the current user unchanged.
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083).getUserData(getToken(this))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ if (it.code == 200) UserController.getInstance().currentUser = it.response }, { })
    }
}
