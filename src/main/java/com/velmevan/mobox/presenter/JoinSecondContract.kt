/*
 * Defines the MVP contract for one house. The Persenter toggles its open state or fetches a page
 * of its log by houseId, pageSize and pageNum, and the View receives each result.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.JoinSecondBean

interface JoinSecondContract {

    interface Persenter {
        /**
         * 商家开放房间
         */
        fun isOpenHouse(userToken: String, houseId: Long, isOpen: Int)

        fun getHouseLogByHouseId(userToken: String, pageSize: Int, pageNum: Int, houseId: Long)
    }

    interface View : BaseView {
        fun onHouseLogByHouseId(response: List<JoinSecondBean.ResponseBean>?)
        fun onOpenHouse(response: BaseModel)
    }
}
