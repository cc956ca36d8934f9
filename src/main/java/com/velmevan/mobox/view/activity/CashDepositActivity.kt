/*
 * Shows the user's deposit and lets them withdraw it. On start it reads a "yajin" extra as a
 * fallback amount, then fetches the account from the PORT_8083 API; a 200 reply replaces yajin and
 * the on-screen figure with the server value. Tapping the deposit button first checks for an
 * unpaid order. If one exists, the user can go to OrderActivity; otherwise a dialog offers the
 * refund, which calls the PORT_8085 API. A successful refund opens CashDepositSuccessActivity with
 * yajin formatted as text, so that screen shows whichever value yajin last held.
 */
package com.velmevan.mobox.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import com.velmevan.mobox.R
import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.FindNoPayBean
import com.velmevan.mobox.model.UserAccountBean
import com.velmevan.mobox.utils.CommonUtil
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.utils.PreferenceUtils
import com.velmevan.mobox.view.weight.DINTextView
import com.velmevan.mobox.view.weight.MoboxAlertDialog
import com.velmevan.my_core.weight.DebouncedClickListener

class CashDepositActivity : BaseActivity() {

    /**
     * Deposit amount. It starts as the intent extra (0.0 if that extra is absent), is replaced by
     * the server's userMoney.money after a successful account load, and is later sent to the
     * success screen.
     */
    var yajin = 0.0

    override fun getLayoutResource(): Int {
        return R.layout.activity_cash_deposit
    }

    override fun onInitialization(bundle: Bundle?) {
        yajin = this.intent.getDoubleExtra("yajin", 0.0)
        this.findViewById<TextView>(R.id.tv_nav_title).text = this.getString(R.string.deposit)
        this.findViewById<ImageView>(R.id.iv_nav_goback).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                this@CashDepositActivity.finish()
            }
        })
        this.findViewById<TextView>(R.id.tv_cash_deposit)
            .setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(v: View?) {
                    this@CashDepositActivity.doCashDeposit()
                }
            })
        // Runs after the listeners are set, so the deposit button already works while the account
        // is loading; a refund finished in that window reports the intent's yajin value.
        this.loadUserAccount()
    }

    private fun loadUserAccount() {
        val api = ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083)
        // The progress dialog opens on subscribe and closes on completion or on error. An error
        // shows no message and leaves the displayed deposit as it was.
        api.getUserAccount(getToken(this)).subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<UserAccountBean> {
                override fun onNext(value: UserAccountBean) {
                    this@CashDepositActivity.onUserAccount(value)
                }

                override fun onError(e: Throwable?) {
                    this@CashDepositActivity.dismissPDialog()
                }

                override fun onSubscribe(d: Disposable?) {
                    this@CashDepositActivity.showPDialog()
                }

                override fun onComplete() {
                    this@CashDepositActivity.dismissPDialog()
                }

            })
    }

    private fun onUserAccount(result: UserAccountBean) {
        // Only code 200 with a non-null response updates yajin and the display. Codes 51 to 54
        // show a toast and close this screen, and any other code is silently ignored.
        when (result.code) {
            200 -> {
                val response = result.response
                if (response != null) {
                    this@CashDepositActivity.yajin = response.userMoney.money
                    // double2String formats the amount for display; the same helper later builds
                    // the text passed to the success screen, so both screens format the amount the
                    // same way.
                    this@CashDepositActivity.findViewById<DINTextView>(R.id.dtv_deposit).setText(CommonUtil.double2String(this@CashDepositActivity.yajin))
                }
            }
            51, 52, 53, 54 -> {
                this.toast("请重新登陆")
                this@CashDepositActivity.finish()
            }
        }
    }

    fun doCashDeposit() {
        val api = ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083)
        // This request shows no progress dialog; a failed check shows the server error.
        api.findNoPay(getToken(this)).subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<FindNoPayBean> {
                override fun onNext(value: FindNoPayBean) {
                    this@CashDepositActivity.onFindNoPay(value)
                }

                override fun onError(e: Throwable?) {
                    this@CashDepositActivity.toast("服务器异常")
                }

                override fun onSubscribe(d: Disposable?) {
                }

                override fun onComplete() {
                }

            })
    }

    private fun onFindNoPay(result: FindNoPayBean) {
        // On a 200 reply, a non-null response means a pending order exists and is shown with a pay
        // option. A null response means there is none, and only then is the refund offered, with
        // its refund button calling refundDeposit and the other button doing nothing.
        when (result.code) {
            200 -> {
                if (result.response != null) {
                    //有未完成订单 到订单页
                    MoboxAlertDialog.Builder(this)
                        .setTitle(this.getString(R.string.unpaid_orders))
                        .setMessage(this.getString(R.string.mobox_normally))
                        .setCancelable(false)
                        .setPositiveButton(this.getString(R.string.to_pay)) { _, _ ->
                            //去支付
                            val intent =
                                Intent(this@CashDepositActivity, OrderActivity::class.java)
                            // The pending order's id goes to OrderActivity under the key "liveId".
                            // This activity is not finished, so it stays on the back stack.
                            intent.putExtra("liveId", result.response.id)
                            this@CashDepositActivity.startActivity(intent)
                            return@setPositiveButton
                        }.show()
                } else {
                    //询问是否退押金
                    MoboxAlertDialog.Builder(this)
                        .setTitle(this.getString(R.string.wantto_refund))
                        .setMessage(this.getString(R.string.available_after_deposit))
                        .setCancelable(false)
                        .setNegativeButton(this.getString(R.string.refund)) { _, _ ->
                            this.refundDeposit()
                        }.setPositiveButton(this.getString(R.string.unrefund)) { _, _ ->

                        }.show()
                }
            }
            // Codes 51 to 54 only remove the stored USER_TOKEN here. Unlike the account load, this
            // path shows no toast and does not close the screen.
            51, 52, 53, 54 -> {
                PreferenceUtils.remove(this@CashDepositActivity, PreferenceConstant.USER_TOKEN);
            }
            else -> {
                this.toast(result.errorMessage.toString())
            }
        }
    }

    /**
     * The refund uses the PORT_8085 service rather than the PORT_8083 one used for the account and
     * order checks, and it shows the progress dialog while it runs.
     */
    fun refundDeposit() {
        val api = ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8085)
        api.refundOrder(getToken(this)).subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseModel> {
                override fun onNext(value: BaseModel) {
                    this@CashDepositActivity.onRefund(value)
                }

                override fun onError(e: Throwable?) {
                    this@CashDepositActivity.dismissPDialog()
                }

                override fun onSubscribe(d: Disposable?) {
                    this@CashDepositActivity.showPDialog()
                }

                override fun onComplete() {
                    this@CashDepositActivity.dismissPDialog()
                }

            })
    }

    private fun onRefund(result: BaseModel) {
        // yajin is formatted at this moment, so the success screen gets the last value set by the
        // intent or by the account load. This activity stays open underneath.
        if (result.code == 200) {
            val intent =
                Intent(this@CashDepositActivity, CashDepositSuccessActivity::class.java)
            intent.putExtra("deposit_money", CommonUtil.double2String(this@CashDepositActivity.yajin))
            this@CashDepositActivity.startActivity(intent)
        } else {
            this.toast(result.errorMessage.toString())
        }
    }

}
