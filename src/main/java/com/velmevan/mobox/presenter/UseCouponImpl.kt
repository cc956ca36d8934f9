/*
 * Requests the user's coupons for an order amount and delivers them to the coupon-selection
 * screen. The activity is held as the contract View, for loading and data callbacks, and as the
 * concrete activity, for toasts. Loading shows on subscription and hides on completion or error,
 * and all callbacks run on the main thread.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.model.CouponBean
import com.velmevan.mobox.view.activity.UseCouponActivity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class UseCouponImpl(activity: UseCouponActivity):UseCouponContract.Persenter{
    var activity:UseCouponActivity = activity
    var useCouponView:UseCouponContract.View = activity
    override fun getUseCoupon(userToken: String, isUse: Int, pageNum: Int, pageSize: Int,money:Double) {
        // The arguments go to listCoupon in the same order they arrive: userToken, isUse, pageNum,
        // pageSize, money.
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083)
                .listCoupon(userToken,isUse,pageNum,pageSize,money)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :Observer<CouponBean>{

                    // onComplete is skipped after an error, so the loading indicator is hidden here.
                    override fun onError(e: Throwable?) {
                        useCouponView.dismissLoading()
                        activity.toast("服务器异常")
                    }

                    override fun onComplete() {
                        useCouponView.dismissLoading()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        useCouponView.showLoading()
                    }

                    override fun onNext(value: CouponBean) {
                        // Only code 200 calls onCoupon, and the response it passes may be null.
                        // Any other code shows errorMessage as a toast instead.
                        if (value.code == 200) {
                            useCouponView.onCoupon(value.response)
                        }else{
                            activity.toast("${value.errorMessage}")
                        }
                    }
                })
    }

}
