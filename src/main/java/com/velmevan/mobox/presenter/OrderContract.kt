/*
 * Declares the order-payment contract. The presenter runs checkActivity and pages through coupons
 * filtered by isUse and an order amount. It also finds an unpaid order, places an order or closes
 * a house log with a coupon id and an isHuawei flag, and reports a cancel or failure. Each fetch
 * has a matching view callback, and payment outcomes arrive as success, cancel, fail or an int
 * error code.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.CouponBean
import com.velmevan.mobox.model.FindNoPayBean
import com.velmevan.mobox.model.PayBean

/**
 * 订单支付
 */
interface OrderContract {
    interface View : BaseView {
        fun onCheckActivity(model: BaseModel)
        fun onUseCoupon(response: List<CouponBean.ResponseBean>?)
        fun onAddOrder(response: PayBean.ResponseBean?)
        fun onCloseHouse(model: BaseModel)
        fun onFindNoPay(response: FindNoPayBean.ResponseBean?)
        fun onPaySuccess()
        fun onPayCancel()
        fun onPayFail()
        fun onPayErrorCode(code: Int)
    }

    interface Persenter {
        fun checkActivity(userToken: String)
        fun getUseCoupon(userToken: String, isUse: Int, pageNum: Int, pageSize: Int, money: Double)
        fun doUserCancle(userToken: String, orderNum: String)
        fun doPayUnSuccess(userToken: String, orderNum: String)
        fun addorder(userToken: String, moneyId: Long, zhifuType: Int, status: Int, couponId: String, isHuawei: Int)
        fun closeHouse(userToken: String, houseLogId: Long, couponId: String, isHuawei: Int)
        fun findNoPay(userToken: String)
    }
}
