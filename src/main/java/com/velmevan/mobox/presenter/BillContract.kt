/*
 * Pairs a view that receives a nullable bill list with a presenter that asks for one page by token
 * and size.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.BillBean

/**
 * 账单列表管理  页面逻辑
 */
interface BillContract {
    interface View: BaseView {
        fun onBillList(response: List<BillBean.ResponseBean>?)
    }

    interface Persenter {
        fun getBillList(userToken: String, pageNum: Int, pageSize: Int)
    }
}
