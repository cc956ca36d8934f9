/*
 * Settings screen contract: the presenter logs out with a user token, and the view gets the
 * response in onLoginOutSuccess.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.BaseResponse

interface SettingContract {
    interface View : BaseView {
        fun onLoginOutSuccess(response: BaseResponse<String>?)
    }

    interface Persenter {
        fun loginOut(userToken: String)
    }
}
