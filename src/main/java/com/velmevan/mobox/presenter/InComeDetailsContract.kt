/*
 * Contract for income details: the presenter requests one page of logs by token, page number and
 * page size, and the view receives the list.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.InComeDetailsBean

/**
 * @introduction: 收益明细列表契约类
 */

interface InComeDetailsContract {
    interface Persenter {
        fun listDetailLogs(userToken: String,pageNum:Int,pageSize:Int)
    }
    interface View: BaseView {
        fun onListDetailLogs(response: MutableList<InComeDetailsBean.ResponseBean>?)
    }
}
