/*
 * Loads one page of shop-house listings for a street and passes it to the space-management screen.
 * The activity is stored as the contract View, which gets the data and the loading show and hide
 * calls, and as the concrete activity for toasts. The request runs on the IO scheduler, and its
 * callbacks run on the main thread. onSubscribe shows loading before any result arrives, and then
 * either onComplete or onError hides it.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.model.ListSpaceBean
import com.velmevan.mobox.view.activity.SpaceMangeActivity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SpaceManagerImpl (activity: SpaceMangeActivity):SpaceManageContract.Persenter{
    var view:SpaceManageContract.View = activity
    var activity : SpaceMangeActivity = activity
    /**
     * pageSize and pageNum go to listShopHouse unchanged, so paging depends only on the caller's
     * values.
     */
    override fun listShopHouse(userToken: String, streetId: Int, pageSize: Int, pageNum: Int){
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083).listShopHouse(userToken, streetId, pageSize, pageNum)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :Observer<ListSpaceBean>{
                    override fun onComplete() {
                        view.dismissLoading()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        view.showLoading()
                    }

                    override fun onNext(value: ListSpaceBean) {
                        if (value.code == 200) {
                            // Only code 200 reaches the View. Other codes show errorMessage as a
                            // toast.
                            view.onLstShopHouse(value.response)
                        }else{
                            activity.toast(value.errorMessage.toString())
                        }
                    }

                    // After an error onComplete never runs, so dismissLoading is called here too.
                    override fun onError(e: Throwable?) {
                        view.dismissLoading()
                        activity.toast("服务器异常")
                    }
                })
    }

}
