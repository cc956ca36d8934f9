/*
 * Declares the coupon-exchange view, which gets a success model or failure message, and its
 * presenter contract.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.BaseModel

interface CouponExchangeContract {
    interface View:BaseView{
        fun onExchange(response:BaseModel)
        fun onFailure(message:String)
    }
    interface Persenter{
        fun exchangeCommit(userToken:String,couponCode:String)
    }
}
