/*
 * Pairs the join screen's view callbacks with the presenter calls that feed them: joinShop leads
 * to onJoinShop, and getMyShop leads to onMyShop.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.MyShopBean

/**
 * 加入相关接口
 */
interface NewJoinContract {

    interface View : BaseView {
        fun onMyShop(bean: MyShopBean.ResponseBean)
        fun onJoinShop(mode: BaseModel)
    }

    interface Persenter {
        fun joinShop(userToken: String)

        fun getMyShop(userToken: String)
    }

}
