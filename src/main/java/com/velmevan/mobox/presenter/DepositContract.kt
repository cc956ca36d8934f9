/*
 * Pairs deposit-payment view callbacks with presenter calls. The presenter places an order with
 * addorder and starts a payment from a body string through doAliPay or doWachatPay. It then
 * reports success, failure or a user cancel for an order number, and the view hears each outcome
 * or an int error code.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.PayBean

/**
 * 押金
 */
interface DepositContract {
    interface View : BaseView {
        fun onPayResult(model: BaseModel)
        fun onAddOrder(response: PayBean.ResponseBean?)
        fun onPaySuccess()
        fun onPayCancel()
        fun onPayError(code: Int)
    }

    interface Persenter {
        fun doUserCancle(userToken: String, orderNum: String)
        fun doPaySuccess(userToken: String, orderNum: String)
        fun doPayUnSuccess(userToken: String, orderNum: String)
        fun addorder(userToken: String, zhifuType: Int, status: Int)
        fun doAliPay(body: String)
        fun doWachatPay(body: String)
    }
}
