/*
 * Declares the membership-card purchase contract. addOrder takes a pay type, status, flag and
 * count. aliPay or wechatPay then takes the order body and an Activity. The view hears the order,
 * the server's confirmation, failures, messages and payment error codes.
 */
package com.velmevan.mobox.presenter

import android.app.Activity
import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.PayBean

/**
 * 购买会员卡
 */
interface PayCardContract {
    interface View : BaseView {
        fun onAddOrder(response: PayBean.ResponseBean)
        fun onPaySuccess()
        fun onZhifuSuccess(result: BaseModel)
        fun onPayUnSuccess()
        fun onUnSuccessMessage(message: String)
        fun onError(errorCore: Int)
    }

    interface Persenter {
        fun addOrder(userToken: String, zhifuType: Int, status: Int, flag: Int, num: Int)
        fun aliPay(body: String, activity: Activity)
        fun wechatPay(body: String, activity: Activity)
    }
}
