/*
 * Submits a coupon code with the user token to the coupon-exchange endpoint of the PORT_8084 API
 * and reports the outcome to the view. The request runs on the io scheduler and callbacks arrive
 * on the main thread, so the view may touch UI directly. Subscribing shows the view's loading
 * indicator, and completion or error hides it. A 200 code passes the whole model to onExchange,
 * and any other code passes the server's error message text to onFailure.
 */
package com.velmevan.mobox.presenter

import android.support.v4.app.FragmentActivity
import android.widget.Toast

import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.model.BaseModel
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CouponExchangeImpl(var view:CouponExchangeContract.View,var activity: FragmentActivity?):CouponExchangeContract.Persenter {

    override fun exchangeCommit(userToken: String, couponCode: String) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8084).exchangeCoupon(userToken,couponCode)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<BaseModel> {
                    override fun onNext(value: BaseModel) {
                        when(value.code){
                            200 ->{
                                view?.onExchange(value)
                            }
                            else -> {
                                view?.onFailure(value.errorMessage.toString())
                            }
                        }
                    }

                    // An error only hides the loading indicator, so neither onExchange nor
                    // onFailure is called in that case.
                    override fun onError(e: Throwable?) {
                        view?.dismissLoading()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        view?.showLoading()
                    }

                    override fun onComplete() {
                       view?.dismissLoading()
                    }
                })
    }

    /**
     * Shows a short toast on the held activity, and does nothing when the message is null.
     */
    fun toast(msg: String?) {
        msg?.let { Toast.makeText(activity, it, Toast.LENGTH_SHORT).show() }
    }
}
