/*
 * Fetches the current user's data for the card-purchase screen and hands it back to that screen.
 * The constructor stores one activity twice: once as the concrete activity, for toasts, and once
 * as the contract View, for the data callback. getUserInfo builds a client for the PORT_8083
 * endpoint and runs the request on the IO scheduler. It delivers every callback on the Android
 * main thread, so toasts and View updates run on the UI thread.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.model.UserDataBean
import com.velmevan.mobox.view.activity.BuyCardOpenActivity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException

class BuyCardOPenImpl(buyCardActivity:BuyCardOpenActivity):
    BuyCardOpenContract.Persenter{
    /**
     * This is the same object as buyCardView, kept with its concrete type because toast is called
     * through this reference.
     */
    val buyCardActivity:BuyCardOpenActivity = buyCardActivity
    var buyCardView :BuyCardOpenContract.View
    init {//类似java构造代码块
        buyCardView = buyCardActivity
    }



    override fun getUserInfo(userToken: String) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083).
                getUserData(userToken).subscribeOn(Schedulers.io()).
                unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(object :Observer<UserDataBean>{
                    override fun onError(e: Throwable?) {
                        // A ConnectException gets one message, and every other Throwable gets the
                        // other. Unlike the other presenters, this request never shows or hides a
                        // loading indicator.
                        if (e is ConnectException){
                            buyCardActivity.toast("服务器错误")
                        }else{
                            buyCardActivity.toast("网络连接超时,请检查网络")
                        }
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable?) {
                    }

                    // Only code 200 passes the response to onUserInfo. Any other code shows
                    // errorMessage as a toast, and the View gets no callback.
                    override fun onNext(value: UserDataBean) {
                        if (value.code == 200) {
                            buyCardView.onUserInfo(value.response)
                        }else{
                            buyCardActivity.toast("${value.errorMessage}")
                        }
                    }

                })
    }

}
