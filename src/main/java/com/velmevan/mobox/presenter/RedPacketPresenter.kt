/*
 * Fetches a user's account, submits a withdrawal and loads the withdrawal history for the packet
 * screen, each through an RxJava chain built from ApiService. Every request runs on the io
 * scheduler and delivers results on the Android main thread, so the observer callbacks can touch
 * the activity directly. Each observer casts the untyped result to its bean and branches on its
 * code: 200 forwards data to the view and 599 shows a service-error toast. The activity is held
 * twice, once as the contract view for results and once as the concrete activity for toasts and
 * finishing.
 */
package com.velmevan.mobox.presenter

import android.util.Log
import com.velmevan.mobox.R
import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.TixianRecordBean
import com.velmevan.mobox.model.UserAccountBean
import com.velmevan.mobox.view.activity.PacketActivity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException

/**
 * Both properties refer to the same activity object passed in; packetView is that object typed as
 * the contract view.
 */
class RedPacketPresenter(var packetActivity: PacketActivity) : RedPacketContract.Persenter {
    var packetView: RedPacketContract.View = packetActivity

    override fun getUserAccount(userToken: String) {
        // Built from the PORT_8083 API, as getUserTixian is; getTixianRecord uses PORT_8084
        // instead.
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083).getUserAccount(userToken)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    // Codes 51, 52, 53 and 54 all show a re-login toast and close the activity;
                    // any code not listed here leaves the screen unchanged with no message.
                    fun handleUserAccount(value: UserAccountBean) {
                        if (value.code == 200) {
                            packetView.onUserAccount(value.response)
                        } else if (value.code == 599) {
                            packetActivity.toast(R.string.service_error)
                        }else
                            if (value.code == 51||value.code==52||value.code==53||value.code==54) {
                                packetActivity.toast("请重新登陆")
                                packetActivity.finish()
                            }
                    }

                    override fun onNext(value: Any) {
                        // The observer is typed Observer<Any>, so the value arrives untyped and is
                        // cast to UserAccountBean before the code check.
                        handleUserAccount(value as UserAccountBean)
                    }

                    override fun onError(e: Throwable?) {
                        // Only ConnectException gets the connection-timeout message; every other
                        // throwable shows the generic server-error toast.
                        if (e is ConnectException) {
                            packetActivity.toast("网络连接超时,请检查网络")
                        }else{
                            packetActivity.toast("服务器错误")
                        }
                    }
                })
    }

    override fun getUserTixian(userToken: String, account: String, name: String) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083)
                .getUserTixian(userToken, account, name)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: Any) {
                        // Unlike the other two calls, the whole BaseModel is passed to the view
                        // rather than a response field.
                        handleWithdrawResult(t as BaseModel)
                    }

                    override fun onError(e: Throwable?) {
                        if (e is ConnectException) {
                            packetActivity.toast("网络连接超时,请检查网络")
                        }else{
                            packetActivity.toast("服务器错误")
                        }
                    }

                    // Uses the same code branches as handleUserAccount, so codes 51 to 54 also end
                    // the activity here.
                    fun handleWithdrawResult(value: BaseModel) {
                        if (value.code == 200) {
                            packetView.onUserTixianInfo(value)
                        } else if (value.code == 599) {
                            packetActivity.toast(R.string.service_error)
                        }else
                            if (value.code == 51||value.code==52||value.code==53||value.code==54) {
                                packetActivity.toast("请重新登陆")
                                packetActivity.finish()
                            }
                    }
                })
    }

    override fun getTixianRecord(userToken: String) {
        // History comes from the PORT_8084 API, unlike the account and withdrawal calls.
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8084).getUserTiXianLog(userToken)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    // Only 200 and 599 are handled here; codes 51 to 54 do not close the activity
                    // in this flow, unlike the other two observers.
                    fun handleTixianLog(value: TixianRecordBean) {
                        if (value.code == 200) {
                            packetView.onUserTixianLog(value.response)
                        } else if (value.code == 599) {
                            packetActivity.toast(R.string.service_error)
                        }
                    }

                    override fun onNext(value: Any) {


                        handleTixianLog(value as TixianRecordBean)
                    }

                    override fun onError(e: Throwable?) {
                        // Logs the error before showing the toast; this is the only one of the
                        // three observers that logs.
                        Log.e("error==",e.toString())
                        if (e is ConnectException) {
                            packetActivity.toast("网络连接超时,请检查网络")
                        }else{
                            packetActivity.toast("服务器错误")
                        }
                    }
                })
    }

}
