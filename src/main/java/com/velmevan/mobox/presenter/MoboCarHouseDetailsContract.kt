/*
 * Declares the two halves of the house details screen: View callbacks that receive response
 * payloads, and Persenter requests that take a user token, house id or hardware number. A request
 * made through Persenter is answered later through the matching View callback.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.FindNoPayBean
import com.velmevan.mobox.model.IsBookingBean
import com.velmevan.mobox.model.MoboxHouseDetailsBean
import com.velmevan.mobox.model.UserDataBean

/**
 * Aim:租车屋租借View和Presenter抽象
 */
interface MoboCarHouseDetailsContract {

    /**
     * Implemented by the details activity. Each callback receives the server payload only after a
     * 200 code, and that payload may be null.
     */
    interface View : BaseView {
        /**
         * 判断是否有未支付订单
         */
        fun onFindNoPay(bean: FindNoPayBean.ResponseBean?, houseId: Int)
        /**
         * 租借或归还
         */
        fun onBooking(response: IsBookingBean.ResponseBean?)
        /**
         * 更新当前Mobox信息
         */
        fun onMoboxHouseDetailsSuccess(response: MoboxHouseDetailsBean.ResponseBean?)
        /**
         * 获取用户余额
         */
        fun onUserinfo(response: UserDataBean.ResponseBean?)
    }


    /**
     * Each method starts one asynchronous request and returns at once, so results arrive only
     * through View.
     */
    interface Persenter {
        /**
         * 当前用户是否存在订单
         */
        fun isFindNoPay(userToken: String, houseId: Int)
        /**
         * 用户开始租借、归还
         */
        fun booking(userToken: String, id: Int)
        /**
         * 获取用户余额
         */
        fun getMyUserInfo(userToken: String)
        /**
         * 更新当前Mobox信息
         */
        fun myMoboxHouseDetails(hardwareNum: String?)
    }
}
