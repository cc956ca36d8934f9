/*
 * Fetches one page of house-log bills for a user token from the port-8083 API and passes it to
 * BillListActivity, which serves both as the contract view and as the toast host. The request runs
 * on the io scheduler and its callbacks run on the Android main thread. The loading indicator is
 * shown on subscribe and hidden on completion or error.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.model.BillBean
import com.velmevan.mobox.view.activity.BillListActivity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class BillListImpl(var activity: BillListActivity) : BillContract.Persenter {


    /**
     * Same object as activity, seen through the contract. List data and loading state go here,
     * while toasts go through activity.
     */
    var view: BillContract.View = activity


    override fun getBillList(userToken: String, pageNum: Int, pageSize: Int) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083).listHouseLog(userToken, pageNum, pageSize)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<BillBean> {
                    override fun onSubscribe(disposable: Disposable?) {
                        view.showLoading()

                    }

                    override fun onNext(value: BillBean) {
                        if (value.code == 200) {
                            view.onBillList(value.response)
                        } else {
                            activity.toast(value.errorMessage.toString())
                        }
                    }

                    // RxJava ends a stream with either onError or onComplete, never both, so the
                    // indicator must be dismissed here as well.
                    override fun onError(e: Throwable?) {
                        activity.toast("服务器异常")
                        view.dismissLoading()
                    }

                    override fun onComplete() {
                        view.dismissLoading()
                    }
                })
    }


}
