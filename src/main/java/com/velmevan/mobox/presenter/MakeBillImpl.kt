/*
 * Sends the invoice form to the PORT_8083 API in one request and reports the outcome. The request
 * runs on the io scheduler and the callbacks run on the main thread. Loading is shown when
 * subscribing and dismissed when the stream completes or fails. Only a code of 200 reaches
 * onSubmit, and other codes show the reply's error message as a toast.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.view.activity.MakeBillActivity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 开发票
 */
class MakeBillImpl(var activity: MakeBillActivity) : MakeBillContract.Persenter {

    var view: MakeBillContract.View = activity

    override fun makeBill(userToken: String, invoiceType: Int, headUp: String, infoType: String, dutyParagraph: String, total: Double, unitType: Int, addressee: String, contactNumber: String, detailsAddress: String, ids: String, email: String, remarks: String, addressAndPhone: String, bankNum: String) {
        // Arguments are forwarded in the contract's order; total is passed as a Double with no
        // rounding here.
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083)
                .makeBill(userToken, invoiceType, headUp, infoType, dutyParagraph, total, unitType, addressee, contactNumber,
                        detailsAddress, ids, email, remarks, addressAndPhone, bankNum)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseModel> {
                    override fun onSubscribe(d: Disposable?) {
                        view.showLoading()
                    }

                    override fun onNext(value: BaseModel) {
                        if (value.code == 200) {
                            view.onSubmit(value)
                        } else {
                            // A null errorMessage shows as the text "null".
                            activity.toast(value.errorMessage.toString())
                        }
                    }

                    // On failure onSubmit is never called, so the screen only sees the toast and
                    // the hidden loading.
                    override fun onError(e: Throwable?) {
                        view.dismissLoading()
                        activity.toast("服务器异常")
                    }

                    override fun onComplete() {
                        view.dismissLoading()
                    }
                })
    }
}
