/*
 * Submits a withdrawal request and tells the withdrawal screen when it succeeds. The activity
 * serves as the contract View, for loading and success callbacks, and as the concrete activity,
 * for toasts. The call runs on the IO scheduler with results on the main thread. Loading shows on
 * subscribe and is hidden by either onComplete or onError.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.view.activity.WithdrawalActivity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class WithdrawalImpl(activity: WithdrawalActivity):WithdrawalContract.Persenter{
    var activity:WithdrawalActivity = activity
    var withdrawalView:WithdrawalContract.View = activity
    override fun withdrawal(userToken: String, money: Double, alipay: String, type: Int) {
        // tixian takes type before alipay, the reverse of this method's parameters, so the
        // arguments are reordered here.
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083)
                .tixian(userToken,money,type,alipay)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :Observer<BaseModel>{
                    override fun onSubscribe(d: Disposable?) {
                        withdrawalView.showLoading()
                    }

                    override fun onComplete() {
                        withdrawalView.dismissLoading()
                    }

                    override fun onNext(value: BaseModel) {
                        // onSuc carries no data, so a 200 code is the only success signal. Other
                        // codes show errorMessage as a toast.
                        if (value.code == 200) {
                            withdrawalView.onSuc()
                        }else{
                            activity.toast(value.errorMessage.toString())
                        }
                    }

                    // onComplete does not run after an error, so loading is hidden here before the
                    // generic server-error toast.
                    override fun onError(e: Throwable?) {
                        withdrawalView.dismissLoading()
                        activity.toast("服务器异常")
                    }
                })
    }

}
