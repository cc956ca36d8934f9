/*
 * Runs the shop detail screen's requests: an unpaid-order check, user info, shop details by
 * coordinates and street, and saving a location-share flag. Each request is built from
 * ApiService.ApiFactory, subscribed on io and observed on the Android main thread. The location
 * share uses port 8084, and the others use 8083. Each response comes in as Any and is cast to the
 * model that call expects, and code 200 decides whether the view is called. For codes 51 to 54,
 * the unpaid-order and user-info calls remove USER_TOKEN from preferences, so later calls must
 * obtain a new token.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.model.FindNoPayBean
import com.velmevan.mobox.model.LocationShareModel
import com.velmevan.mobox.model.MoboxShopDetailsBean
import com.velmevan.mobox.model.UserDataBean
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.utils.PreferenceUtils
import com.velmevan.mobox.view.activity.MoboxShopDetailActivity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException

class ShopinfoMoreImpl(
        var shopDetailsActivity: MoboxShopDetailActivity) : ShopInfoMoreContract.Persenter {

    /**
     * Assigned in init to the same activity; this compiles only because MoboxShopDetailActivity
     * implements ShopInfoMoreContract.View.
     */
    var view: ShopInfoMoreContract.View

    init {
        this.view = shopDetailsActivity
    }


    /**
     * No loading indicator, and errors only show the server error; houseId is not sent to the server,
     * only passed back to the view with the result.
     */
    override fun isFindNoPay(userToken: String, houseId: Int) {//查询是否有未支付订单
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083).findNoPay(userToken)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onError(e: Throwable?) {
                        shopDetailsActivity.toast("服务器错误")
                    }

                    override fun onSubscribe(d: Disposable?) {
                    }

                    override fun onNext(o: Any) {
                        handleFindNoPay(o as FindNoPayBean)
                    }

                    private fun handleFindNoPay(value: FindNoPayBean) {
                        val code = value.code
                        // Code 200 passes the response and the caller's houseId to onFindNoPay.
                        // Codes 51 to 54 show errorMessage and clear the stored token. Any other
                        // code gives no feedback.
                        if (code == 200) {
                            view.onFindNoPay(value.response, houseId)
                        } else if (code == 51 || code == 52 || code == 53 || code == 54) {
                            shopDetailsActivity
                                    .toast(value.errorMessage.toString())
                            PreferenceUtils.remove(shopDetailsActivity, PreferenceConstant.USER_TOKEN)
                        }
                    }


                    override fun onComplete() {

                    }
                })
    }

    /**
     * No loading indicator is shown, and onError is empty, so a network failure gives the user no
     * message; only the server code decides the feedback.
     */
    override fun getMyUserInfo(userToken: String) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083)
                .getUserData(userToken).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable?) {

                    }

                    override fun onNext(o: Any) {
                        handleUserData(o as UserDataBean)
                    }

                    private fun handleUserData(value: UserDataBean) {
                        val code = value.code
                        if (code == 200) {
                            view.onUserinfo(value.response)
                        } else if (code == 51 || code == 52 || code == 53 || code == 54) {
                            PreferenceUtils.remove(shopDetailsActivity, PreferenceConstant.USER_TOKEN)
                        } else {

                            shopDetailsActivity.toast(value.errorMessage.toString())
                        }
                    }

                    override fun onError(e: Throwable?) {

                    }

                    override fun onComplete() {
                    }
                })

    }

    /**
     * Sends no user token, only the coordinates and streetId. This is also the only request here
     * that shows a loading indicator.
     */
    override fun myMoboxShopMore(lat: Double, lon: Double, streetId: Int) {//我的小店详细
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083)
                .myMoboxstreetIdDetails(lat, lon, streetId).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable?) {
                        view.showLoading()
                    }

                    override fun onNext(o: Any) {
                        handleMoboxDetails(o as MoboxShopDetailsBean)
                    }


                    private fun handleMoboxDetails(bean: MoboxShopDetailsBean?) {

                        if (bean == null) {
                            throw NullPointerException()
                        }
                        // A non-200 code reaches the view with nothing. Loading is still hidden,
                        // because onComplete follows onNext.
                        if (bean.code == 200) {
                            view.onMoboxShopDetailsSuccess(bean.response)
                        }
                    }

                    // Hides loading here as well, because onComplete is not called after an error.
                    override fun onError(e: Throwable?) {
                        view.dismissLoading()

                        // A ConnectException shows the server-error text. Any other throwable, for
                        // example a timeout, shows the text that asks the user to check the
                        // network.
                        if (e is ConnectException) {
                            shopDetailsActivity.toast("服务器错误")
                        } else {
                            shopDetailsActivity.toast("网络连接超时,请检查网络")
                        }
                    }

                    override fun onComplete() {
                        view.dismissLoading()
                    }
                })

    }

    /**
     * Goes to port 8084 rather than 8083 and shows no loading indicator. flag and streetId are
     * sent unchanged.
     */
    override fun saveLocationShare(userToken: String, flag: Int, streetId: Int) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8084)
                .locationShare(userToken, flag, streetId).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable?) {
                    }

                    override fun onNext(o: Any) {
                        handleLocationShare(o as LocationShareModel)
                    }


                    // Uses the same error texts as myMoboxShopMore, chosen by whether the
                    // throwable is a ConnectException.
                    override fun onError(e: Throwable?) {
                        if (e is ConnectException) {
                            shopDetailsActivity.toast("服务器错误")
                        } else {
                            shopDetailsActivity.toast("网络连接超时,请检查网络")
                        }
                    }

                    override fun onComplete() {}

                    // Success calls onLocationShare with no data, so the view has to know the
                    // saved state on its own. Failure shows errorMessage.
                    private fun handleLocationShare(value: LocationShareModel) {
                        if (value.code == 200) {
                            view.onLocationShare()
                        } else {
                            shopDetailsActivity.toast(value.errorMessage.toString())
                        }
                    }
                })
    }


}
