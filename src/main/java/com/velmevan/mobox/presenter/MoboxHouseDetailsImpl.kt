/*
 * Runs the house detail screen's four server requests against the PORT_8083 API and routes each
 * result back to the activity. Every request runs on the io scheduler and is observed on the
 * Android main thread, so all toasts, navigation and view updates happen on the UI thread. The
 * same activity is held twice: once as the contract view for result callbacks, and once as the
 * concrete activity for toasts, navigation and preferences. In every handler, code 200 hands the
 * response field to a view callback. Two of the requests also clear the saved user token on codes
 * 51 to 54.
 */
package com.velmevan.mobox.presenter

import android.content.Intent
import android.util.Log

import com.velmevan.mobox.R
import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.model.FindNoPayBean
import com.velmevan.mobox.model.IsBookingBean
import com.velmevan.mobox.model.MoboxHouseDetailsBean
import com.velmevan.mobox.model.UserDataBean
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.utils.PreferenceUtils
import com.velmevan.mobox.view.activity.MoboxHouseDetailActivity
import com.velmevan.mobox.view.activity.RechargeActivity

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.ConnectException

/**
 * Presenter for the house detail screen.
 */
class MoboxHouseDetailsImpl(houseDetailsActivity: MoboxHouseDetailActivity) : MoboxHouseDetailsContract.Persenter {
    /**
     * Both fields refer to the same activity. view receives the on... result callbacks, and
     * houseDetailsActivity is used for toast, startActivity and PreferenceUtils.
     */
    var view: MoboxHouseDetailsContract.View = houseDetailsActivity
    var houseDetailsActivity: MoboxHouseDetailActivity = houseDetailsActivity

    /**
     * Only the token is sent to findNoPay. houseId goes unchanged to onFindNoPay, so the callback
     * receives the house it was asked about alongside the result.
     */
    override fun isFindNoPay(userToken: String, houseId: Int) {
        // subscribeOn io keeps the request off the main thread. observeOn mainThread delivers
        // onNext and onError where the activity may be touched.
        ApiService.ApiFactory
                .createApi(ApiService.ApiFactory.PORT_8083)
                .findNoPay(userToken)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<FindNoPayBean> {
                    override fun onComplete() {

                    }

                    // This request shows no loading indicator, unlike the detail and booking
                    // requests.
                    override fun onSubscribe(d: Disposable?) {

                    }

                    override fun onNext(t: FindNoPayBean) {
                        if (t.code == 200) {
                            view.onFindNoPay(t.response, houseId)
                        } else if (t.code == 51 || t.code == 52 || t.code == 53 || t.code == 54) {
                            // For codes 51, 52, 53 or 54, the server message is shown and
                            // USER_TOKEN is removed from preferences. Any other non-200 code is
                            // ignored.
                            houseDetailsActivity.toast(t.errorMessage.toString())
                            PreferenceUtils.remove(houseDetailsActivity, PreferenceConstant.USER_TOKEN)
                        }
                    }

                    // Network failures get no view callback, only the server error message.
                    override fun onError(e: Throwable?) {
                        houseDetailsActivity.toast("服务器错误")
                    }
                })
    }

    /**
     * Loads house details by hardware number. The loading indicator is shown on subscribe and
     * hidden by whichever terminal event arrives, onComplete or onError, because an Observable
     * ends with only one of them.
     */
    override fun myMoboxHouseDetails(hardwareNum: String?) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083)
                .myMoboxHouseDetails(hardwareNum)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Observer<MoboxHouseDetailsBean?> {
                            override fun onComplete() {
                                view.dismissLoading()
                            }

                            override fun onSubscribe(d: Disposable?) {
                                view.showLoading()
                            }

                            override fun onNext(t: MoboxHouseDetailsBean?) {
                                // A non-200 code produces no message and no view callback. Loading
                                // is still dismissed when onComplete follows.
                                if (t!!.code == 200) {
                                    view.onMoboxHouseDetailsSuccess(t.response)
                                }
                            }

                            override fun onError(e: Throwable?) {
                                view.dismissLoading()
                                Log.e("error=", "" + e.toString())
                                // The toast text depends on whether the failure is a
                                // ConnectException. Every other throwable takes the else branch.
                                if (e is ConnectException) {
                                    houseDetailsActivity.toast("服务器错误")
                                } else {
                                    houseDetailsActivity.toast("网络连接超时,请检查网络")
                                }
                            }

                        }
                )

    }

    /**
     * 订房
     */

    override fun booking(userToken: String, id: Int) {
        // Books house id for the token through saveHouseLog. Loading is handled the same way as in
        // myMoboxHouseDetails.
        ApiService.ApiFactory
                .createApi(ApiService.ApiFactory.PORT_8083)
                .saveHouseLog(userToken, id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<IsBookingBean> {
                    override fun onComplete() {
                        view.dismissLoading()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        view.showLoading()
                    }

                    // There are three outcomes. 200 passes the response to onBooking. Code 5 opens
                    // RechargeActivity and then shows booking_alert as a long toast. Any other
                    // code shows the server's errorMessage.
                    override fun onNext(t: IsBookingBean) {
                        if (t.code == 200) {
                            view.onBooking(t.response)
                        } else if (t.code == 5) {//余额不足
                            houseDetailsActivity.startActivity(Intent(houseDetailsActivity, RechargeActivity::class.java))
                            houseDetailsActivity.toastLong(houseDetailsActivity.getString(R.string.booking_alert))
                        } else {
                            // Kotlin's toString on a null errorMessage yields the text "null", so
                            // a missing message is still toasted.
                            houseDetailsActivity.toast(t.errorMessage.toString())
                        }
                    }

                    // Errors hide the loading indicator and show the server error.
                    override fun onError(e: Throwable?) {
                        view.dismissLoading()
                        houseDetailsActivity.toast("服务器错误")
                    }
                })
    }

    /**
     * Fetches user data with no loading indicator. On codes 51 to 54 the stored token is removed
     * without a toast, unlike isFindNoPay.
     */
    override fun getMyUserInfo(userToken: String) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083)
                .getUserData(userToken)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<UserDataBean> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable?) {}

                    override fun onNext(t: UserDataBean) {
                        if (t.code == 200) {
                            view.onUserinfo(t.response)
                        } else if (t.code == 51 || t.code == 52 || t.code == 53 || t.code == 54) {
                            PreferenceUtils.remove(houseDetailsActivity, PreferenceConstant.USER_TOKEN)
                        } else {
                            houseDetailsActivity.toast(t.errorMessage.toString())
                        }
                    }

                    // Failures of this request are dropped, with no toast and no view callback.
                    override fun onError(e: Throwable?) {

                    }
                })
    }
}
