/*
 * Declares the calls the house-details presenter offers and the view callbacks that receive each
 * reply's ResponseBean, which may be null.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.FindNoPayBean
import com.velmevan.mobox.model.HouseDetailsBean
import com.velmevan.mobox.model.IsBookingBean
import com.velmevan.mobox.model.UserDataBean

interface HouseDetailsContract {

    interface Persenter {
        fun myHouseDetails(hardwareNum: String?)


        fun booking(userToken: String, id: Int)



        fun isFindNoPay(userToken: String, houseId: Int)


        fun getMyUserInfo(userToken: String)
    }

    interface View : BaseView {
        fun onHouseDetailsSuccess(response: HouseDetailsBean.ResponseBean?)

        fun onBooking(response: IsBookingBean.ResponseBean?)

        /**
         * Receives the houseId alongside the reply, matching the houseId that isFindNoPay takes.
         */
        fun onFindNoPay(bean: FindNoPayBean.ResponseBean?, houseId: Int)

        fun onUserinfo(response: UserDataBean.ResponseBean?)
    }
}
