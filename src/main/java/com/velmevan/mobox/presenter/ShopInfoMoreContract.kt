/*
 * Declares the street-detail contract. The presenter loads details for a street near a point,
 * looks up an unpaid order for a house, fetches user info and saves a location share. onFindNoPay
 * receives an Int named position, while the lookup request takes a houseId.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.FindNoPayBean
import com.velmevan.mobox.model.MoboxShopDetailsBean
import com.velmevan.mobox.model.UserDataBean

/**
 * 街区详情
 */
interface ShopInfoMoreContract {
    interface View : BaseView {
        fun onMoboxShopDetailsSuccess(bean: MoboxShopDetailsBean.ResponseBean?)
        fun onFindNoPay(bean: FindNoPayBean.ResponseBean?, position: Int)
        fun onLocationShare()
        fun onUserinfo(bean: UserDataBean.ResponseBean?)
    }

    interface Persenter {
        fun isFindNoPay(userToken: String, houseId: Int)
        fun getMyUserInfo(userToken: String)
        fun myMoboxShopMore(lat: Double, lon: Double, streetId: Int)
        fun saveLocationShare(userToken: String, flag: Int, streetId: Int)
    }
}
