/*
 * Fetches the wallet screen's user data and user account from the PORT_8083 API and hands each
 * result to MyWalletActivity. Both calls run on the io scheduler and deliver on the main thread,
 * so toasts, finish and view callbacks run on the UI thread. Neither call shows a loading
 * indicator, and the two are not ordered against each other.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.R
import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.model.UserAccountBean
import com.velmevan.mobox.model.UserDataBean
import com.velmevan.mobox.view.activity.MyWalletActivity

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.ConnectException

class MyWalletImpl(walletActivity: MyWalletActivity) : MyWalletContract.Persenter{
    /**
     * walletView and walletActivity are the same object. The first receives contract callbacks,
     * and the second is used for toast and finish.
     */
    var walletView:MyWalletContract.View = walletActivity
    var walletActivity:MyWalletActivity = walletActivity
    override fun getUserAccount(userToken: String) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083)
                .getUserAccount(userToken)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<UserAccountBean> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable?) {
                    }

                    // Code 200 forwards the response. Code 599 toasts the service_error string
                    // resource. Codes 51 to 54 toast and then close the screen. Any other code
                    // does nothing.
                    override fun onNext(t: UserAccountBean) {
                        if (t.code == 200) {
                            walletView.onUserAccount(t.response)
                        } else if (t.code == 599) {
                            walletActivity.toast(R.string.service_error)
                        } else if (t.code == 51 || t.code == 52 || t.code == 53 || t.code == 54) {
                            walletActivity.toast("请重新登陆")
                            // finish closes the wallet screen but leaves the stored user token in
                            // preferences.
                            walletActivity.finish()
                        }
                    }

                    override fun onError(e: Throwable?) {
                        // The message is chosen by whether the failure is a ConnectException. All
                        // other throwables share the else text.
                        if (e is ConnectException) {
                            walletActivity.toast("网络连接超时,请检查网络")
                        } else {
                            walletActivity.toast("服务器错误")
                        }
                    }
                })
    }
    override fun getUserInfo(userToken: String) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083)
                .getUserData(userToken)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<UserDataBean> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable?) {

                    }

                    override fun onNext(t: UserDataBean) {
                        // Every non-200 code, including 51 to 54, only shows errorMessage here. No
                        // token is cleared and the screen stays open.
                        if (t.code == 200) {
                            walletView.onUserInfo(t.response)
                        } else {
                            walletActivity.toast(t.errorMessage.toString())
                        }
                    }

                    // Failures of the user data request are dropped silently.
                    override fun onError(e: Throwable?) {

                    }
                })    }
}
