/*
 * Fetches a street's data and saves its edited fields, each through one request to the PORT_8083
 * API. Both methods follow the same path: the request runs on the io scheduler and the callbacks
 * run on the main thread. showLoading is called when subscribing, and dismissLoading is called
 * when the stream completes or fails. A code of 200 passes the reply to the view, and any other
 * code only shows the reply's error message as a toast.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.EditShopInfo
import com.velmevan.mobox.view.activity.EditShopActivity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 编辑门店
 */
class EditShopImpl(var activity: EditShopActivity) : EditShopContract.Persenter {

    /**
     * Same object as activity, seen through the contract, so replies go through the View interface
     * while toasts go through the activity.
     */
    var view: EditShopContract.View = activity

    override fun getStreet(userToken: String, streetId: Int) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083)
                .getStreet(userToken, streetId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<EditShopInfo> {
                    override fun onSubscribe(d: Disposable?) {
                        view.showLoading()
                    }

                    override fun onNext(value: EditShopInfo) {
                        if (value.code == 200) {
                            view.onGetStreetData(value)
                        } else {
                            // errorMessage is nullable; toString() turns a null into the text
                            // "null" rather than throwing.
                            activity.toast(value.errorMessage.toString())
                        }
                    }

                    // A network or parse failure ends here instead of onComplete, so loading is
                    // dismissed here as well, and the view callback is not called.
                    override fun onError(e: Throwable?) {
                        view.dismissLoading()
                        activity.toast("服务器异常")
                    }

                    override fun onComplete() {
                        view.dismissLoading()
                    }
                })
    }

    /**
     * All eight arguments go to the request unchanged and in the same order; the street is picked
     * by streetId.
     */
    override fun editStreet(userToken: String, streetId: Int, name: String, time: String, detail: String, jiaotong: String, parking: String, streetImg: String) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083)
                .editStreet(userToken, streetId, name, time, detail, jiaotong, parking, streetImg)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseModel> {
                    override fun onSubscribe(d: Disposable?) {
                        view.showLoading()
                    }

                    override fun onNext(value: BaseModel) {
                        if (value.code == 200) {
                            view.onEditStreet(value)
                        } else {
                            activity.toast(value.errorMessage.toString())
                        }
                    }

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
