/*
 * Declares the home map contract. The presenter fetches user info and pages through boxes near a
 * point within a street. It also saves the user's position, loads home houses, finds a mobox near
 * a point and relocates. The view has showEmptyBoxList beside showBoxList and onTokenInvalid
 * beside onUserInfo, and showHomePage takes a concrete ArrayList.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.BoxListBean
import com.velmevan.mobox.model.FindMoboxBean
import com.velmevan.mobox.model.HomePageBean
import com.velmevan.mobox.model.UserDataBean

/**
 * 首页地图：用户信息、附近街区和摩宝、保存位置
 */
interface SaveLocationContract {
    interface View : BaseView {
        fun onUserInfo(bean: UserDataBean.ResponseBean?)
        fun onTokenInvalid()
        fun showBoxList(list: List<BoxListBean.ResponseBean>)
        fun showEmptyBoxList()
        fun onSavePosition(model: BaseModel)
        fun showHomePage(homePageList: ArrayList<HomePageBean.ResponseBean>)
        fun showFindMobox(response: FindMoboxBean.ResponseBean)
    }

    interface Persenter {
        fun getUserInfo(userToken: String)
        fun getBoxList(lat: Double, lon: Double, streetId: Long, pageNum: Int, pageSize: Int)
        fun savePosition(userToken: String, lat: Double, lon: Double)
        fun getHomeHouse(lat: Double, lon: Double)
        fun getFindMobox(lat: Double, lon: Double)
        fun reLocation()
    }
}
