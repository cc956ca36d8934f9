/*
 * Presenter for the house detail screen. Each method builds an API client with
 * ApiFactory.PORT_8083, runs one request on the IO scheduler and handles the result on the Android
 * main thread. Responses with code 200 go to the activity through the HouseDetailsContract.View
 * callbacks. Toasts, starting another screen and clearing the stored user token go straight
 * through the HouseDetailActivity reference. Only the house details and booking requests show a
 * loading indicator.
 */
package com.velmevan.mobox.presenter

import android.content.Intent
import com.velmevan.mobox.R
import com.velmevan.mobox.app.ApiService.ApiFactory
import com.velmevan.mobox.model.FindNoPayBean
import com.velmevan.mobox.model.HouseDetailsBean
import com.velmevan.mobox.model.IsBookingBean
import com.velmevan.mobox.model.UserDataBean
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.utils.PreferenceUtils
import com.velmevan.mobox.view.activity.HouseDetailActivity
import com.velmevan.mobox.view.activity.RechargeActivity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException

/**
 * @introduction: 房源详情实现类
 */
class HouseDetailsImpl(var houseDetailsActivity: HouseDetailActivity): HouseDetailsContract.Persenter {


    /**
     * The same activity instance seen through the contract interface, so the activity must
     * implement HouseDetailsContract.View; contract callbacks use this field and Android calls use
     * houseDetailsActivity.
     */
    var view: HouseDetailsContract.View = houseDetailsActivity
    /**
     * 获取房源详情
     * @param hardwareNum 硬件编号
     */
    override fun myHouseDetails(hardwareNum: String?) {
        // subscribeOn runs the request on the IO scheduler, and observeOn moves every callback
        // below to the main thread, where the view and toasts may be updated.
        ApiFactory.createApi(ApiFactory.PORT_8083).myHouseDetails(hardwareNum)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<HouseDetailsBean?> {
                    override fun onNext(value: HouseDetailsBean?) {
                        // Only code 200 forwards the response to the view; any other code is
                        // dropped without a message, and onComplete still dismisses the loading
                        // indicator.
                        if (value!!.code == 200) {
                            view.onHouseDetailsSuccess(value.response)
                        }
                    }

                    // Loading is dismissed in both onComplete and onError because RxJava ends a
                    // stream with exactly one of them, so the indicator opened in onSubscribe is
                    // closed either way.
                    override fun onComplete() {
                        view.dismissLoading()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        view.showLoading()
                    }

                    override fun onError(e: Throwable?) {
                        view.dismissLoading()
                        // A ConnectException and every other error each get their own fixed toast
                        // text, and the request is not retried.
                        if (e is ConnectException) {
                            houseDetailsActivity.toast("服务器错误")
                        } else {
                            houseDetailsActivity.toast("网络连接超时,请检查网络")
                        }
                    }

                })
    }

    /**
     * 预定 房源
     * @param userToken 用户token
     * @param id 房源Id
     */
    override fun booking(userToken: String, id: Int) {
        ApiFactory.createApi(ApiFactory.PORT_8083).saveHouseLog(userToken, id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<IsBookingBean> {
                    // An error only closes the loading indicator and shows no toast, unlike
                    // myHouseDetails.
                    override fun onError(e: Throwable?) {
                        view.dismissLoading()
                    }

                    override fun onNext(value: IsBookingBean) {
                        // Codes are handled three ways: 200 goes to view.onBooking, 5 starts
                        // RechargeActivity and then shows the long booking_alert toast, and any
                        // other code, for example 3, toasts the server's errorMessage.
                        if (value.code == 200) {
                            view.onBooking(value.response)
                        } else if (value.code == 5) {
                            houseDetailsActivity.startActivity(Intent(houseDetailsActivity,RechargeActivity::class.java))
                            houseDetailsActivity.toastLong(houseDetailsActivity.getString(R.string.booking_alert))
                        } else {
                            houseDetailsActivity.toast(value.errorMessage.toString())
                        }
                    }

                    override fun onSubscribe(d: Disposable?) {
                        view.showLoading()
                    }

                    override fun onComplete() {
                        view.dismissLoading()
                    }

                })
    }

    /**
     * Loads the user data for the token without a loading indicator; onError and onComplete are
     * empty, so a failed request leaves the screen unchanged.
     */
    override fun getMyUserInfo(userToken: String) {
        ApiFactory.createApi(ApiFactory.PORT_8083).getUserData(userToken)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<UserDataBean> {
                    override fun onSubscribe(d: Disposable?) {

                    }

                    override fun onNext(value: UserDataBean) {
                        // Codes 51 to 54 only remove USER_TOKEN from preferences without telling
                        // the user, while any other non-200 code toasts errorMessage.
                        when (value.code) {
                            200 -> {
                                view.onUserinfo(value.response)
                            }
                            // 51~54: 清除本地保存的用户token
                            51,52,53,54 -> {
                                PreferenceUtils.remove(houseDetailsActivity,PreferenceConstant.USER_TOKEN)
                            }
                            else -> {
                                houseDetailsActivity.toast(value.errorMessage.toString())
                            }
                        }
                    }

                    override fun onError(e: Throwable?) {

                    }

                    override fun onComplete() {

                    }

                })
    }

    /**
     * 查看是否有未支付订单
     * @param userToken 用户token
     * @param houseId 房源Id
     */
    override fun isFindNoPay(userToken: String, houseId: Int) {
        // houseId is not sent to findNoPay; it is kept in the closure and handed back with the
        // response to view.onFindNoPay.
        ApiFactory.createApi(ApiFactory.PORT_8083).findNoPay(userToken)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<FindNoPayBean> {
                    override fun onSubscribe(d: Disposable?) {

                    }

                    override fun onNext(value: FindNoPayBean) {
                        // Here codes 51 to 54 toast errorMessage before removing USER_TOKEN, and
                        // any other non-200 code has no effect because the when has no else
                        // branch.
                        when (value.code) {
                            200 -> {
                                view.onFindNoPay(value.response, houseId)
                            }
                            // 51~54: 提示后清除本地保存的用户token
                            51, 52, 53, 54 -> {
                                houseDetailsActivity.toast(value.errorMessage.toString())
                                PreferenceUtils.remove(houseDetailsActivity, PreferenceConstant.USER_TOKEN)
                            }
                        }
                    }

                    // Every failure, whatever its type, shows the same fixed toast text.
                    override fun onError(e: Throwable?) {
                        houseDetailsActivity.toast("服务器错误")
                    }

                    override fun onComplete() {

                    }
                })
    }
}
