/*
 * Implements the house details presenter. Each of the four methods builds an API client for
 * PORT_8083, runs one endpoint on an IO thread and observes on the Android main thread, where an
 * anonymous Observer branches on the response code. A 200 code forwards the payload to the
 * matching View callback, while some other codes show toasts, start RechargeActivity or clear the
 * stored user token. The activity is held twice, as houseDetailsActivity for toasts, intents and
 * preferences and as view for contract callbacks, and both refer to the same object. Calls share
 * no per-request state, so they may be issued in any order.
 */
package com.velmevan.mobox.presenter

import android.content.Intent
import android.util.Log

import com.velmevan.mobox.R
import com.velmevan.mobox.app.ApiService.ApiFactory
import com.velmevan.mobox.model.FindNoPayBean
import com.velmevan.mobox.model.IsBookingBean
import com.velmevan.mobox.model.MoboxHouseDetailsBean
import com.velmevan.mobox.model.UserDataBean
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.utils.PreferenceUtils
import com.velmevan.mobox.view.activity.MoboCarHouseDetailActivity
import com.velmevan.mobox.view.activity.RechargeActivity

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.ConnectException

/**
 * Aim:租车租还车逻辑业务类
 */
class MoboCarHouseDetailsImpl(var houseDetailsActivity: MoboCarHouseDetailActivity) : MoboCarHouseDetailsContract.Persenter {
    //View是MoboCarHouseDetailsContract的内部接口（嵌套）
    var view: MoboCarHouseDetailsContract.View = houseDetailsActivity

    /**
     * houseId is not sent to the server. It is captured here and handed back unchanged with the
     * result.
     */
    override fun isFindNoPay(userToken: String, houseId: Int) {
        ApiFactory.createApi(ApiFactory.PORT_8083)
            .findNoPay(userToken)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<FindNoPayBean> {
                // No loading indicator is shown for this request, so none has to be dismissed
                // later.
                override fun onSubscribe(disposable: Disposable?) {
                }
                override fun onNext(value: FindNoPayBean) {
                    handleFindNoPay(value)
                }
                private fun handleFindNoPay(value: FindNoPayBean) {
                        // Code 200 forwards the payload, and codes 51 to 54 toast the server
                        // message and then remove USER_TOKEN. Any other code falls through with no
                        // effect.
                        when(value.code){
                            200 ->
                               view.onFindNoPay(value.response,houseId)
                            51, 52, 53, 54 ->{
                                houseDetailsActivity.toast(value.errorMessage.toString())
                                PreferenceUtils.remove(houseDetailsActivity, PreferenceConstant.USER_TOKEN)
                            }
                        }
                }
                // Transport errors end here with no toast and no view call.
                override fun onError(e: Throwable?) {
                }
                override fun onComplete() {
                }
            })
    }

    /**
     * The loading indicator covers the whole request: it is shown on subscription and dismissed in
     * both onError and onComplete.
     */
    override fun booking(userToken: String, id: Int) {
        ApiFactory.createApi(ApiFactory.PORT_8083)
            .saveHouseLog(userToken, id)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<IsBookingBean> {
                override fun onSubscribe(disposable: Disposable?) {
                    view.showLoading()
                }

                override fun onNext(value: IsBookingBean) {
                    handleBooking(value)
                }

                override fun onError(e: Throwable?) {
                    view.dismissLoading()
                }

                override fun onComplete() {
                   view.dismissLoading()
                }

                private fun handleBooking(value: IsBookingBean) {
                    // Code 200 forwards the payload, and code 5 opens RechargeActivity and shows
                    // booking_alert as a long toast. Every other code, including 51 to 54, only
                    // toasts the server message and keeps the stored token.
                    when (value.code) {
                        200 ->{
                            view.onBooking(value.response)
                        }
                        5 -> {
                            houseDetailsActivity.startActivity(Intent(houseDetailsActivity, RechargeActivity::class.java))
                            houseDetailsActivity.toastLong(houseDetailsActivity.getString(R.string.booking_alert))
                        }

                        else ->  houseDetailsActivity.toast(value.errorMessage.toString())
                    }
                }
            })
    }

    /**
     * Codes 51 to 54 here remove the token without a toast, unlike isFindNoPay, and every other
     * non-200 code toasts the server message.
     */
    override fun getMyUserInfo(userToken: String) {
        ApiFactory.createApi(ApiFactory.PORT_8083)
            .getUserData(userToken)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<UserDataBean> {
                override fun onSubscribe(disposable: Disposable?) {

                }

                override fun onNext(value: UserDataBean) {
                    handleUserInfo(value)
                }

                private fun handleUserInfo(value: UserDataBean) {
                    when (value.code) {
                        200 ->
                            view.onUserinfo(value.response)
                        51, 52, 53, 54 -> {
                            PreferenceUtils.remove(houseDetailsActivity, PreferenceConstant.USER_TOKEN)
                        }
                        else ->
                            houseDetailsActivity.toast(value.errorMessage.toString())
                    }
                }

                // No loading indicator was shown in onSubscribe, so there is nothing to dismiss on
                // failure.
                override fun onError(e: Throwable?) {

                }

                override fun onComplete() {
                }
            })
    }

    /**
     * hardwareNum may be null and is passed to the API unchanged.
     */
    override fun myMoboxHouseDetails(hardwareNum: String?) {
        ApiFactory.createApi(ApiFactory.PORT_8083)
            .myMoboxHouseDetails(hardwareNum)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<MoboxHouseDetailsBean> {
                override fun onSubscribe(disposable: Disposable?) {
                    view.showLoading()
                }

                override fun onNext(bean: MoboxHouseDetailsBean?) {
                    handleHouseDetails(bean)
                }

                private fun handleHouseDetails(bean: MoboxHouseDetailsBean?) {
                    // bean is forced non-null. A non-200 code leaves the view untouched, but
                    // loading is still dismissed in onComplete.
                    if (bean!!.code == 200) {
                        view.onMoboxHouseDetailsSuccess(bean.response)
                    }
                }

                // This is the only method that reports transport failures to the user. It
                // dismisses loading first, logs under the tag "error=", and then toasts one
                // message for ConnectException and another for any other Throwable.
                override fun onError(e: Throwable?) {
                    view.dismissLoading()
                    Log.e("error=", e.toString())
                    if (e is ConnectException)
                        houseDetailsActivity.toast("服务器错误")
                    else
                        houseDetailsActivity.toast("网络连接超时,请检查网络")
                }

                // Runs after onNext, so the indicator is cleared whichever code was returned.
                override fun onComplete() {
                    view.dismissLoading()
                }
            })
    }

}
