/*
 * Sends shop-street list and join requests to the API on port 8083 and passes the results back to
 * one activity. Each call is subscribed on the io scheduler and observed on the Android main
 * thread. Loading is shown on subscribe and hidden on complete or on error. Each response arrives
 * as Any and is cast to the model that call expects, and a handler then treats code 200 as
 * success. The same activity is used both as the contract view and for toast messages.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.ShopStreetBean
import com.velmevan.mobox.view.activity.ShopManageActicity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ShopManagerImpl( var activity: ShopManageActicity) : ShopManagerContract.Persenter {
    /**
     * Holds the same activity object as activity, typed as the contract view; the assignment
     * compiles only because ShopManageActicity implements ShopManagerContract.View.
     */
    var view: ShopManagerContract.View = activity


    override fun listShopStreet(userToken: String) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083).listShopStreet(userToken)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onError(e: Throwable?) {
                        view.dismissLoading()
                        activity.toast("服务器异常")
                    }

                    override fun onSubscribe(d: Disposable?) {
                        view.showLoading()
                    }

                    override fun onNext(o: Any) {
                        // The cast assumes this endpoint emits a ShopStreetBean; any other type
                        // throws ClassCastException at this point.
                        handleShopStreet(o as ShopStreetBean)
                    }


                    override fun onComplete() {
                        view.dismissLoading()
                    }
                })
    }

    /**
     * Only code 200 passes value.response on to the view; any other code shows the server's
     * errorMessage as a toast, and no list is delivered.
     */
    private fun handleShopStreet(value: ShopStreetBean) {
        if (value.code == 200) {
            view.onListShopStreetData(value.response)
        } else {
            activity.toast(value.errorMessage.toString())
        }
    }


    /**
     * Follows the same threading and loading sequence as listShopStreet; only the response model
     * and its handler differ.
     */
    override fun joinShop( userToken: String) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083).joinShop(userToken)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onError(e: Throwable?) {
                        view.dismissLoading()
                        activity.toast("服务器异常")
                    }

                    override fun onSubscribe(d: Disposable?) {
                        view.showLoading()
                    }

                    override fun onNext(o: Any) {
                        handleJoinShop(o as BaseModel)
                    }


                    override fun onComplete() {
                        view.dismissLoading()
                    }
                })
    }

    /**
     * Only a non-200 code produces feedback, a toast of errorMessage; a 200 response makes no call
     * on the view.
     */
    private fun handleJoinShop(value: BaseModel) {
        if (value.code != 200) {
            activity.toast(value.errorMessage.toString())
        }
    }
}
