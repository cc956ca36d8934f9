/*
 * Defines the contract for a red-packet screen: the presenter loads the user account, submits a
 * tixian request with account and name, and fetches tixian records, while the view receives each
 * result.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.TixianRecordBean
import com.velmevan.mobox.model.UserAccountBean

interface RedPacketContract {

    interface Persenter{
        fun getUserAccount(userToken:String)
        fun getUserTixian(userToken: String,account: String,name:String)
        fun getTixianRecord(userToken: String)
    }

    interface View: BaseView {
        /**
         * The account response may be null, whereas the record list passed to onUserTixianLog is
         * declared non-null.
         */
        fun onUserAccount(response: UserAccountBean.ResponseBean?)
        fun onUserTixianInfo(bean:BaseModel?)
        fun onUserTixianLog(response: List<TixianRecordBean.ResponseBean>)
    }
}
