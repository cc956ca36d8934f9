/*
 * Defines the MVP contract for the join screen. The Persenter takes the user token and starts
 * requests: toggle a house open, list the user's houses, save shopkeeper data and fetch user info.
 * Results return through the matching View callbacks.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.MyJoinBean
import com.velmevan.mobox.model.UserDataBean

interface JoinContract {

    interface Persenter {
        /**
         * 商家开放房间
         */
        fun isOpenHouse(userToken: String, houseId: Long, isOpen: Int)

        /**
         * 我的房间列表
         */
        fun myHouseList(userToken: String)

        /**
         * 店家保存信息
         */
        fun saveShopkeeper(userToken: String)

        fun getUserInfo(userToken: String)
    }

    interface View : BaseView {
        fun onMyHouseList(response: List<MyJoinBean.ResponseBean>?)
        fun onOpenHouse(response: BaseModel)

        fun onUserInfo(response: UserDataBean.ResponseBean?)
    }
}
