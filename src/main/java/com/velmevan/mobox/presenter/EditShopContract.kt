/*
 * Contract for editing a street. The presenter loads one street by id and submits edited fields
 * with a user token. The view receives the loaded EditShopInfo and the edit's BaseModel.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.EditShopInfo

interface EditShopContract {
    interface View : BaseView {
        fun onGetStreetData(data: EditShopInfo)

        fun onEditStreet(bean: BaseModel)
    }

    interface Persenter  {
        fun getStreet(userToken: String, streetId: Int)

        fun editStreet(userToken: String, streetId: Int,name:String, time: String, detail: String, jiaotong: String, parking: String,streetImg:String)
    }
}
