/*
 * Sells a time-limited card. The launching intent's "flag" sets the card label and price shown,
 * the user picks one of two payment modes, and tapping the pay button asks PayCardImpl to create
 * an order. The reply arrives in onAddOrder, which passes it to impl.aliPay or impl.wechatPay.
 * Results return through the PayCardContract.View callbacks: success toasts and closes the screen,
 * while failures only toast. zhifType is the shared state here: switchPayMode writes it, and
 * doPay, onAddOrder and onError read it.
 */
package com.velmevan.mobox.view.activity

import android.os.Bundle
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.PayBean
import com.velmevan.mobox.presenter.PayCardContract
import com.velmevan.mobox.presenter.PayCardImpl
import com.velmevan.mobox.utils.PreferenceConstant
import kotlinx.android.synthetic.main.activity_pay_card.*

class PayCardActivity : BaseActivity(), PayCardContract.View {
    // Card kind from the intent, expected to be 1 to 5; it is also sent as the fourth argument of
    // addOrder.
    private var flag: Int = 0
    // Payment path selector: 2 routes the order to aliPay, and any other value, including the
    // default 1, routes it to wechatPay. onError also reads it to choose which error-message table
    // applies.
    private var zhifType = 1
    var orderNum: String? = null
    val impl: PayCardImpl = PayCardImpl(this, this)


    override fun getLayoutResource(): Int {
        return R.layout.activity_pay_card
    }

    override fun onInitialization(bundle: Bundle?) {
        // A missing extra gives 0, which matches no branch below, so the layout's own label and
        // amount stay and 0 is sent with the order.
        flag = intent.getIntExtra("flag", 0)
        if (flag == 1) {
            tv_card_type.setText("购买日卡")
            dtv_money.setText("98")
        }
        if (flag == 2) {
            tv_card_type.setText("购买周卡")
            dtv_money.setText("500")
        }
        if (flag == 3) {
            tv_card_type.setText("购买月卡")
            dtv_money.setText("1000")
        }
        if (flag == 4) {
            tv_card_type.setText("购买月卡")
            dtv_money.setText("2000")
        }
        if (flag == 5) {
            tv_card_type.setText("购买年卡")
            dtv_money.setText("20000")
        }
        initListener()
    }

    private fun initListener() {
        ll_wechat_pay.setOnClickListener {
            switchPayMode(PreferenceConstant.WECHAT_PAY)
        }
        ll_ali_pay.setOnClickListener {
            switchPayMode(PreferenceConstant.ALI_PAY)
        }
        tv_goPay.setOnClickListener {
            doPay()
        }
        iv_nav_goback.setOnClickListener {
            finish()
        }
    }

    // Places the order with the current zhifType as the second argument; the reply arrives in
    // onAddOrder.
    private fun doPay() {
        if (zhifType == 1) {
            impl.addOrder(getToken(this), zhifType, 2, flag, 1)
        } else {
            impl.addOrder(getToken(this), zhifType, 2, flag, 1)
        }
    }

    override fun showLoading() {
        showPDialog()
    }

    override fun dismissLoading() {
        dismissPDialog()
    }

    override fun onAddOrder(response: PayBean.ResponseBean) {
        //支付宝支付时使用body，微信支付时使用jsonStr
        this.orderNum = response.orderNum
        // zhifType is read again here rather than fixed at doPay, so changing mode between tapping
        // pay and this reply changes which payment call runs.
        if (zhifType == 2) {
            impl.aliPay(response.body, this)
        } else {
            impl.wechatPay(response.jsonStr, this)
        }
    }

    // Both success callbacks behave the same way: they show a toast and close the screen.
    override fun onPaySuccess() {
        toast("2131689604交纳成功")
        finish()
    }

    override fun onZhifuSuccess(result: BaseModel) {
        toast("2131689604交纳成功")
        finish()
    }

    override fun onPayUnSuccess() {
        toast("2131689604失败")
    }

    override fun onUnSuccessMessage(message: String) {
        toast(message)
    }

    // The same error codes mean different things on each path, so zhifType picks the table. With 1
    // the WeChat-side meanings apply, otherwise parse, payment and network failures apply. Unknown
    // codes fall to a generic message in either table.
    override fun onError(errorCore: Int) {
        if (zhifType == 1) {
            when (errorCore) {
                1//微信未安装或者版本过低
                -> {
                    toast("未安装微信或微信版本过低")
                }
                2//参数错误
                -> {
                    toast("参数错误")
                }
                3//代表支付失败
                -> {
                    toast("支付失败")
                }
                else -> {
                    toast("支付错误")
                }
            }
        } else {
            when (errorCore) {
                1//支付结果解析错误
                -> {
                    toast("支付失败:支付结果解析错误")
                }
                2//支付错误
                -> {
                    toast("支付错误:支付码支付失败")
                }
                3//网络连接错误
                -> {
                    toast("支付失败:网络连接错误")
                }
                else -> {
                    toast("支付错误")
                }
            }
        }
    }


    // Maps a UI mode to zhifType: mode 2 gives 1 and any other gives 2. For example, mode 2 later
    // sends jsonStr to wechatPay. The icons change only when mode equals one of the two
    // PreferenceConstant values.
    private fun switchPayMode(mode: Int) {
        zhifType = if (mode == 2) {
            1
        } else {
            2
        }

        if (mode == PreferenceConstant.WECHAT_PAY) {
            iv_wechat_select.setImageResource(R.mipmap.icon_pay_sel)
            iv_ali_select.setImageResource(R.mipmap.icon_pay_nor)
        } else if (mode == PreferenceConstant.ALI_PAY) {
            iv_ali_select.setImageResource(R.mipmap.icon_pay_sel)
            iv_wechat_select.setImageResource(R.mipmap.icon_pay_nor)
        }
    }
}
