/*
 * Takes a deposit refund or a withdrawal request and passes it to the presenter. onInitialization
 * reads flag and money from the intent and sets the screen up for one of the two modes. withdrawal
 * checks the input, stores total and ali, then calls WithdrawalImpl.withdrawal. When the presenter
 * calls onSuc, those stored fields are handed to the result screen.
 */
package com.velmevan.mobox.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.presenter.WithdrawalContract
import com.velmevan.mobox.presenter.WithdrawalImpl
import com.velmevan.mobox.utils.CommonUtil
import com.velmevan.mobox.view.weight.CashierInputFilter
import com.velmevan.my_core.weight.watcher.SimpleTextWatcher
import kotlinx.android.synthetic.main.activity_withdrawal.*

class WithdrawalActivity : BaseActivity(), WithdrawalContract.View {

    // 退款提现标志
    var flag = 0
    var money = 0.0
    // Built with this activity as its view, so the presenter reports back through showLoading,
    // dismissLoading and onSuc.
    val withdrawalImpl = WithdrawalImpl(this)

    override fun onInitialization(bundle: Bundle?) {
        // 0押金 1提现
        flag = intent.getIntExtra("flag", 0)
        // A missing extra gives 0.0, and then every positive amount entered in withdrawal mode
        // fails the limit check.
        money = intent.getDoubleExtra("money", 0.0)
        // CashierInputFilter limits what can be typed into the amount field.
        et_money.filters = arrayOf<InputFilter>(CashierInputFilter())
        // In refund mode the amount is fixed at money and shown read-only; in any other mode the
        // user types it.
        if (flag == 0) {
            tv_nav_title.text = "押金退款"
            tv_money.text = money.toString()
            et_money.visibility = View.GONE
            tv_money.visibility = View.VISIBLE
            withdraw_title.text = "押金退款"
            tv_can_withdrawal.text = "可退款金额  ${CommonUtil.double2String(money)} "
            tv_sure_withdrawal.text = "72小时内到账，确认退款"
        } else {
            tv_nav_title.text = "提现"
            et_money.visibility = View.VISIBLE
            tv_money.visibility = View.GONE
            tv_can_withdrawal.text = "可提现金额  ${CommonUtil.double2String(money)} "
        }
        initEvent()
    }

    private fun initEvent() {
        iv_nav_goback.setOnClickListener { finish() }
        tv_sure_withdrawal.setOnClickListener { withdrawal() }

        // The confirm button is enabled only while the account field holds text; until that field
        // changes, the button keeps its state from the layout.
        et_ali_account.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s!!.length > 0) {
                    tv_sure_withdrawal.setBackgroundResource(R.drawable.btn_setting_copy)
                    tv_sure_withdrawal.isEnabled = true
                } else {
                    tv_sure_withdrawal.setBackgroundResource(R.drawable.btn_setting_cnor)
                    tv_sure_withdrawal.isEnabled = false
                }
            }
        })
    }

    // withdrawal writes these and onSuc reads them later, so they have to be fields rather than
    // locals.
    var ali = ""
    var total = 0.0

    /**
     * 提现
     */
    private fun withdrawal() {
        var amount = 0.0
        total = amount
        ali = et_ali_account.text.toString().trim()
        val amountText = et_money.text.toString()
        if (flag == 0) {
            total = this.money
        } else {
            if (TextUtils.isEmpty(amountText)) {
                toast("请输入提现金额")
                return
            }
            amount = amountText.toDouble()
            // With money 50.0, an entry of 50.01 is rejected and 50.0 passes.
            if (amount > this.money) {
                toast("不能超过当前收益额度")
                return
            }
        }
        // The account is checked after the amount, so amount messages come first.
        if (TextUtils.isEmpty(ali)) {
            toast("请您输入支付宝账号")
            return
        }
        // Recomputed after validation so that total holds exactly the value sent, which onSuc
        // later passes on to the result screen.
        total = if (flag == 0) this.money else amount

        val token = getToken(this@WithdrawalActivity)
        withdrawalImpl.withdrawal(token, total, ali, flag)

    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_withdrawal
    }

    override fun showLoading() {
        showPDialog()
    }

    override fun dismissLoading() {
        dismissPDialog()
    }

    /**
     *  提现成功
     */
    override fun onSuc() {
        val startIntent = Intent(this, WithDrawalResultActivity::class.java)
        // The amount goes over as text, so 12.5 arrives as "12.5".
        startIntent.putExtra("money", total.toString())
        startIntent.putExtra("account", ali)
        startActivity(startIntent)
        finish()
    }
}
