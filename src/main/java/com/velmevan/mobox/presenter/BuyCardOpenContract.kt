/*
 * Declares the view callback and presenter entry point for loading user info from a user token.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.UserDataBean

interface BuyCardOpenContract {
    interface View:BaseView{
        fun onUserInfo(bean:UserDataBean.ResponseBean?)
    }
    interface Persenter{
        fun getUserInfo(userToken:String)
    }
}
