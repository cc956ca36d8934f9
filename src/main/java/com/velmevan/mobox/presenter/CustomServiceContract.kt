/*
 * Declares the view callbacks and presenter calls for fault reporting. There are two fault-type
 * fetches keyed by an int flag, each with its own view callback, and a commit taking token, flag,
 * type id, detail and image.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.ReportBean

/**
 * 客服与故障申报
 */
interface CustomServiceContract {
    interface View : BaseView {
        fun onFaultType(data: List<ReportBean.ResponseBean>?)
        fun onFaultType2(data: List<ReportBean.ResponseBean>?)
        fun onCommitFault(response: BaseModel)
    }

    interface Persenter {
        fun getFaultType(flag: Int)
        fun getFaultType2(flag: Int)
        fun commitFault(userToken: String, flag: Int, typeId: String, detail: String, img: String)
    }
}
