/*
 * Declares the deposit contract. The presenter places an order and reports success, failure or
 * cancel for an order number. The view receives the order, the payment outcome, an int error code
 * and onPayDone. Unlike DepositContract, it declares no calls that start a payment.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.PayBean

/**
 * 交纳押金
 */
interface NewDepositContract {
    interface View : BaseView {
        fun onSuccessBack(model: BaseModel)
        fun onAddOrder(response: PayBean.ResponseBean?)
        fun onPaySuccess()
        fun onPayError(code: Int)
        fun onPayCancel()
        fun onPayDone()
    }

    interface Persenter {
        fun doPaySuccess(userToken: String, orderNum: String)
        fun doUserCancle(userToken: String, orderNum: String)
        fun doPayUnSuccess(userToken: String, orderNum: String)
        fun addorder(userToken: String, zhifuType: Int, status: Int)
    }
}
