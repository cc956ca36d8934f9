/*
 * Pairs a profile view contract with a presenter contract: the presenter fetches or updates a
 * user's data by token, and the view receives the fetched data or the update result.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.UserDataBean

interface PresonMsgContract {
    interface View : BaseView{
        fun onUserInfoSc(response: UserDataBean.ResponseBean?)

        fun onUpdataInfoSc()

        fun onUpdataInfoEr(msg: String)
    }

    interface Persenter{
        fun getUserInfo(userToken: String)

        fun updataUserInfo(userToken: String, headImgUrl: String, nickName: String, gender: Int, openIdQ: String, openIdW: String, arg: String)
    }
}
