/*
 * Declares the wallet screen contract: the presenter fetches user info and account data by token,
 * and the view receives each nullable response part.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.UserAccountBean
import com.velmevan.mobox.model.UserDataBean

interface MyWalletContract {
    interface Persenter{
        fun getUserInfo(userToken: String)
        fun getUserAccount(userToken: String)

    }
    interface View:BaseView{
        fun onUserInfo(bean:UserDataBean.ResponseBean?)
        fun onUserAccount(response: UserAccountBean.ResponseBean?)
    }
}
