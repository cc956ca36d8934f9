/*
 * Sends an unlock request with the user token, hardware number and type to the PORT_8086 API and
 * reports the outcome to UnLockActivity through OpenLockContract.View. The network call runs on
 * the io scheduler, and callbacks arrive on the Android main thread. A reply with code 200 goes to
 * openLock; any other code, or a stream error, goes to notOpenLock with a message. Loading is
 * shown on subscribe and dismissed on complete.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.model.OpenLockBean
import com.velmevan.mobox.view.activity.UnLockActivity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.ConnectException

class OpenLockImpl(activity: UnLockActivity) : OpenLockContract.Persenter {
    var activity:UnLockActivity=activity
    var openLockView:OpenLockContract.View=activity
    override fun openLock(userToken: String, hardwareNum: String, type: Int) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8086)
            .openHouse(
               userToken,hardwareNum,type
            )
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: Observer<Any> {
                override fun onNext(value: Any) {
                    handleOpenLock(value as OpenLockBean)
                }

                override fun onError(e: Throwable?) {
                    // A ConnectException maps to the server-error message; every other Throwable,
                    // timeouts included, gets the network-timeout message.
                    if (e is ConnectException){
                        openLockView.notOpenLock("服务器异常")
                    }else{
                        openLockView.notOpenLock("网络连接超时,请检查网络")
                    }
                }

                override fun onSubscribe(d: Disposable?) {
                    openLockView.showLoading()
                }

                override fun onComplete() {
                    openLockView.dismissLoading()
                }

                private fun handleOpenLock(value: OpenLockBean) {
                    if (value.code==200){
                        openLockView.openLock(response = value)
                    }else{
                        openLockView.notOpenLock(value.errorMessage.toString())
                    }

                }

            })
    }
}
