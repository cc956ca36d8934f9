/*
 * Presenter bound to the income details activity, implementing the contract's paged log request.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.view.activity.InComeDetailsActivity

/**
 * @introduction: 收益明细实现类
 */
class InComeDetailsImpl(var activity: InComeDetailsActivity) :InComeDetailsContract.Persenter {

    override fun listDetailLogs(userToken: String, pageNum: Int, pageSize: Int) {
    }
}
