/*
 * Declares the contract for a shop-street screen, where the presenter requests the list or a join
 * by user token and the view receives each result.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.ShopStreetBean

interface ShopManagerContract {

    interface View : BaseView {

        fun onListShopStreetData(bean: MutableList<ShopStreetBean.ResponseBean>)

        fun onJoinShop(mode: BaseModel)


    }

    interface Persenter {

        fun listShopStreet(userToken: String)

        fun joinShop( userToken: String)

    }
}
