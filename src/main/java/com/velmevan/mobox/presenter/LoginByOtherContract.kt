/*
 * Sets out third-party login: the presenter logs in with an openId and a numeric type, and fetches
 * user info by token. The view's login callback also receives the head image URL and nickname.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.LoginByOtherBean
import com.velmevan.mobox.model.UserDataBean

/**
 * 其他登录方式
 */
interface LoginByOtherContract {
    interface View: BaseView {
        fun onLoginByOther(response: LoginByOtherBean.ResponseBean?, headImgUrl: String, nickName: String)
        fun onUserInfo(bean: UserDataBean.ResponseBean?)
    }

    interface Persenter {
        fun loginByOther(openId: String, type: Int, headImgUrl: String, nickName: String)
        fun getUserInfo(userToken: String)
    }
}
