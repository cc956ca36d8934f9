/*
 * Declares the phone-login contract. It covers code login, password login, third-party login by
 * openId and type, phone binding, registration, password reset, sending a code and saving a push
 * token. onLoginByOther carries a head image URL and nick name beside the reply, the same two
 * values that loginByOther takes.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.BindPhoneBean
import com.velmevan.mobox.model.LoginByCodeBean
import com.velmevan.mobox.model.LoginByOtherBean
import com.velmevan.mobox.model.SendCodeBean

/**
 * 手机号登录、注册、绑定
 */
interface PhoneLoginContract {
    interface View : BaseView {
        fun onBindPhone(bean: BindPhoneBean.ResponseBean?)
        fun onLoginByCode(bean: LoginByCodeBean.ResponseBean?)
        fun onLoginByOther(bean: LoginByOtherBean.ResponseBean?, headImgUrl: String, nickName: String)
        fun onGetCodeSuccess(bean: SendCodeBean.ResponseBean?)
        fun onSuccess(model: BaseModel?)
    }

    interface Persenter {
        fun savaPushToken(userToken: String, appToken: String?, tokenType: Int)
        fun loginByCode(phone: String, jobName: String, code: String, flag: Int)
        fun loginByOther(openId: String, type: Int, headImgUrl: String, nickName: String)
        fun loginByPhone(phone: String, password: String)
        /**
         * Takes the same openId, type, headImgUrl and nickName as loginByOther, plus phone, code,
         * jobName and pwd.
         */
        fun bindPhone(phone: String, code: String, jobName: String, openId: String, type: Int, pwd: String, headImgUrl: String, nickName: String)
        fun registerUser(phone: String, code: String, jobName: String, password: String, newPassword: String)
        fun forgetPassword(phone: String, code: String, jobName: String, password: String)
        fun sendCode(phone: String, type: Int)
    }
}
