/*
 * Declares the recharge contract. findAllRechargeMoney lists the amounts for a type, and addorder
 * places an order for a chosen moneyId. Three report calls pass an order number back. The view
 * hears the order, the amount list, and success, cancel, finish or an int error code.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.PayBean
import com.velmevan.mobox.model.RechargeMoneyBean

/**
 * 充值
 */
interface RechargeContract {
    interface View : BaseView {
        fun onAddOrder(response: PayBean.ResponseBean?)
        fun onRechargeMoney(response: List<RechargeMoneyBean.ResponseBean>?)
        fun onPaySuccess()
        fun onPayCancel()
        fun onPayFinished()
        fun onPayFailed(errorCode: Int)
    }

    interface Persenter {
        fun doUserCancle(userToken: String, orderNum: String)
        fun doPaySuccess(userToken: String, orderNum: String)
        fun doPayUnSuccess(userToken: String, orderNum: String)
        fun addorder(userToken: String, moneyId: Long, zhifuType: Int, status: Int)
        fun findAllRechargeMoney(type: Int)
    }
}
