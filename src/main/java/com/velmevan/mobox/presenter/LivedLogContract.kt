/*
 * Pairs a view that receives nullable check-in records with a presenter that asks for one page by
 * token and size.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.HouseLogBean

/**
 * 入住记录
 */
interface LivedLogContract {
    interface View: BaseView {
        fun onMyHouseLog(response: List<HouseLogBean.ResponseBean>?)
    }

    interface Persenter {
        fun getMyHouseLog(userToken: String, pageNum: Int, pageSize: Int)
    }
}
