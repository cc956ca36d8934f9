/*
 * Runs the phone-login screen's network requests: each method builds an API client for PORT_8083,
 * performs the call on the io scheduler and delivers results on the Android main thread. Each
 * request subscribes its own anonymous Observer, which shows loading when it subscribes and hides
 * it on completion or error. Each Observer casts the emitted item to that endpoint's response
 * model and branches on code 200. Code 200 calls back into the screen, and any other code shows a
 * toast with the server's errorMessage. The activity is held twice, as the concrete class and as
 * the contract View, and the methods use both.
 */
package com.velmevan.mobox.presenter

import android.text.TextUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.app.MoBoxApplication
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.BaseResponse
import com.velmevan.mobox.model.BindPhoneBean
import com.velmevan.mobox.model.LoginByCodeBean
import com.velmevan.mobox.model.LoginByOtherBean
import com.velmevan.mobox.model.LoginByPhoneBean
import com.velmevan.mobox.model.RegisterBean
import com.velmevan.mobox.model.SendCodeBean
import com.velmevan.mobox.view.activity.PhoneLoginActivity

/**
 * The constructor argument must be a PhoneLoginActivity that also implements
 * PhoneLoginContract.View, since the same object fills both fields.
 */
class PhoneLoginImpl(loginActivity: PhoneLoginActivity) : PhoneLoginContract.Persenter {

    /**
     * Used for the calls the contract View does not declare, such as onLoginByCode, onLoginByOther
     * and toast.
     */
    var loginActivity:PhoneLoginActivity
    /**
     * Same instance as loginActivity, reached through the contract interface; showLoading and
     * dismissLoading behave the same through either field.
     */
    var loginView:PhoneLoginContract.View

    init {
        this.loginActivity = loginActivity
        this.loginView = loginActivity
    }

    /**
     * appToken may be null and is passed to the API as is; the response is read as a BaseModel.
     */
    override fun savaPushToken(userToken: String, appToken: String?, tokenType: Int) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083)
                .savePushToken(userToken, appToken, tokenType)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any>{
                    // Each Observer is typed Observer<Any>, so onNext must cast to the model this
                    // endpoint returns.
                    override fun onNext(t: Any?) {
                        handleResponse(t as BaseModel)
                    }

                    override fun onError(e: Throwable?) {
                        // A failure here only hides the loading indicator; no message is shown.
                        loginActivity.dismissLoading()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        // onSubscribe runs on the thread that called this method, before the
                        // request is scheduled, so the loading indicator appears immediately.
                        loginActivity.showLoading()
                    }

                    override fun onComplete() {
                        loginActivity.dismissLoading()
                    }

                    private fun handleResponse(t:BaseModel?){
                        // With a null model the safe call yields a null code, which matches no
                        // branch.
                        when(t?.code){
                            200-> {

                            }
                        }
                    }
                })
    }

    /**
     * The channel argument falls back to an empty string, since TextUtils.isEmpty is true for both
     * null and "". For example, a null channelName sends "", so the !! is reached only when the
     * value is non-null.
     */
    override fun loginByCode(phone: String, jobName: String, code: String, flag: Int) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083)
                .loginByCode(phone, jobName, code,flag,
                        if (TextUtils.isEmpty(MoBoxApplication.channelName))"" else MoBoxApplication.channelName!!)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any>{
                    override fun onNext(t: Any?) {
                        handleResponse(t as LoginByCodeBean)
                    }

                    override fun onError(e: Throwable?) {
                        loginActivity.dismissLoading()
                        // Unlike savaPushToken, a transport failure here also shows a fixed toast
                        // message.
                        loginActivity.toast("服务器异常")
                    }

                    override fun onSubscribe(d: Disposable?) {
                        loginActivity.showLoading()
                    }

                    override fun onComplete() {
                        loginActivity.dismissLoading()
                    }

                    private fun handleResponse(t:LoginByCodeBean){
                        when(t.code){
                            200-> {
                                // The server payload goes straight to the activity; the error
                                // branch below is never reached on 200.
                                loginActivity.onLoginByCode(t.response)
                            }
                            else->{
                                // errorMessage is converted with Kotlin's nullable toString, so a
                                // null message is shown as the text "null".
                                loginActivity.toast(t.errorMessage.toString())
                            }
                        }
                    }
                })
    }

    /**
     * headImgUrl and nickName are captured by the Observer and handed back on success together
     * with the server response.
     */
    override fun loginByOther(openId: String, type: Int,headImgUrl:String,nickName:String) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083)
                .loginByOther(openId, type,headImgUrl,nickName)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any>{
                    override fun onNext(t: Any?) {
                        handleResponse(t as LoginByOtherBean)
                    }

                    override fun onError(e: Throwable?) {
                        loginActivity.dismissLoading()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        loginActivity.showLoading()
                    }

                    override fun onComplete() {
                        loginActivity.dismissLoading()
                    }

                    private fun handleResponse(t:LoginByOtherBean){
                        when(t.code){
                            200-> {
                                loginActivity.onLoginByOther(t.response,headImgUrl,nickName)
                            }
                            else->{
                                loginActivity.toast(t.errorMessage.toString())
                            }
                        }
                    }
                })
    }

    /**
     * Phone/password login: the response is wrapped in the generic BaseResponse rather than a
     * dedicated bean.
     */
    override fun loginByPhone(phone: String, password: String) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083)
                .loginByPhone(phone, password)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any>{
                    override fun onNext(t: Any?) {
                        // Generic type arguments are erased at runtime, so this cast checks only
                        // for BaseResponse, not for its LoginByPhoneBean payload.
                        handleResponse(t as BaseResponse<LoginByPhoneBean>)
                    }

                    override fun onError(e: Throwable?) {
                        // The toast shows the Throwable's own message rather than a fixed text,
                        // and it appears before the indicator is hidden.
                        loginActivity.toast(e!!.message)
                        loginView.dismissLoading()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        loginView.showLoading()
                    }

                    override fun onComplete() {
                        loginView.dismissLoading()
                    }

                    private fun handleResponse(t:BaseResponse<LoginByPhoneBean>){
                        when(t.code){
                            200-> {
                                val response = t.response
                            }
                            else -> loginActivity.toast(t.errorMessage!!.toString())
                        }
                    }
                })
    }

    /**
     * The API receives the arguments in a different order from this method: phone, type, jobName,
     * code, openId, pwd, headImgUrl, nickName and then the channel, which uses the same
     * empty-string fallback as loginByCode.
     */
    override fun bindPhone(phone: String,code:String,jobName:String, openId: String, type: Int,pwd:String,headImgUrl:String,nickName:String) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083)
                .bindPhone(phone,type,jobName,code,openId,pwd,headImgUrl,nickName,
                        if (TextUtils.isEmpty(MoBoxApplication.channelName))"" else MoBoxApplication.channelName!!)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any>{
                    override fun onNext(t: Any?) {
                        handleResponse(t as BindPhoneBean)
                    }

                    override fun onError(e: Throwable?) {
                        loginView.dismissLoading()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        loginView.showLoading()
                    }

                    override fun onComplete() {
                        loginView.dismissLoading()
                    }

                    private fun handleResponse(t:BindPhoneBean){
                        when(t.code){
                            200-> {
                                // The success callback goes through the contract View, while
                                // errors use the activity's toast.
                                loginView.onBindPhone(t.response)
                            }
                            else->{
                                loginActivity.toast(t.errorMessage.toString())
                            }
                        }
                    }
                })

    }

    /**
     * The API takes jobName last and both password fields before it, unlike this method's
     * parameter order.
     */
    override fun registerUser(phone: String, code: String, jobName: String, password: String, newPassword: String) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083)
                .registerUser(phone, code, password,newPassword,jobName)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any>{
                    override fun onNext(t: Any?) {
                        handleResponse(t as BaseResponse<RegisterBean>)
                    }

                    override fun onError(e: Throwable?) {
                        loginView.dismissLoading()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        loginView.showLoading()
                    }

                    override fun onComplete() {
                        loginView.dismissLoading()
                    }

                    private fun handleResponse(t:BaseResponse<RegisterBean>){
                        when(t.code){
                            200-> {
                            }
                            else->{
                                // Same non-null requirement on errorMessage as in loginByPhone.
                                loginActivity.toast(t.errorMessage!!.toString())
                            }
                        }
                    }
                })
    }

    /**
     * The API takes jobName last, after password.
     */
    override fun forgetPassword(phone: String, code: String, jobName: String, password: String) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083)
                .forgetPassword(phone,code,password,jobName)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any>{
                    override fun onNext(t: Any?) {
                        handleResponse(t as BaseModel)
                    }

                    override fun onError(e: Throwable?) {
                        loginView.dismissLoading()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        loginView.showLoading()
                    }

                    override fun onComplete() {
                        loginView.dismissLoading()
                    }

                    private fun handleResponse(t:BaseModel){
                        when(t.code){
                            200-> {
                                // onSuccess receives the whole BaseModel, not just a payload
                                // field.
                                loginView.onSuccess(t)
                            }
                            else->{
                                loginActivity.toast(t.errorMessage.toString())
                            }
                        }
                    }
                })
    }


    /**
     * The type parameter is passed through unchanged and tells the server which kind of code to
     * send.
     */
    override fun sendCode(phone: String, type: Int) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083)
                .sendCode(phone, type)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any>{
                    override fun onNext(t: Any?) {
                        handleResponse(t as SendCodeBean)
                    }

                    override fun onError(e: Throwable?) {
                        loginView.dismissLoading()
                        // The failure toast uses the same fixed text as loginByCode.
                        loginActivity.toast("服务器异常")
                    }

                    override fun onSubscribe(d: Disposable?) {
                        loginView.showLoading()
                    }

                    override fun onComplete() {
                        loginView.dismissLoading()
                    }

                    private fun handleResponse(t:SendCodeBean){
                        // The payload is read before the code check but is used only on the 200
                        // branch.
                        val response = t.response
                        when(t.code){
                            200-> {
                                loginView.onGetCodeSuccess(response)
                            }
                            else->{
                                // errorMessage is passed as is, without toString, so its declared
                                // type must match what toast accepts.
                                loginActivity.toast(t.errorMessage)
                            }
                        }
                    }
                })
    }


    fun bindJpush(userToken:String,appToken:String){

    }
}
