/*
 * Pairs the coupon screen's View, which receives a list that may be null, with a presenter that
 * requests it.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.CouponBean

interface UseCouponContract{

    interface  View: BaseView{
        fun onCoupon(response: List<CouponBean.ResponseBean>?)
    }

    interface Persenter{

        fun getUseCoupon(userToken: String, isUse: Int, pageNum: Int, pageSize: Int, money: Double)
    }
}
