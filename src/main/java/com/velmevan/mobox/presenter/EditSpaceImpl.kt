/*
 * Drives the space-editing screen. Each public call builds an API client on PORT_8083 and runs one
 * request on the IO scheduler, with its reply delivered on the main thread. A loading indicator is
 * shown when the subscription starts and hidden when the stream ends, whether it succeeds or
 * fails. Each reply goes to a private handler, which passes its payload to the view when the code
 * is 200 and shows its error message as a toast otherwise.
 */
package com.velmevan.mobox.presenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.velmevan.mobox.app.ApiService.ApiFactory
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.EditSpaceInfo
import com.velmevan.mobox.model.WelfaresAndFacilitiesInfo
import com.velmevan.mobox.view.activity.EditSpaceActivity

/**
 * Presenter for the space-editing screen; it holds the activity both for toasts and as the
 * contract view.
 */
class EditSpaceImpl(var activity: EditSpaceActivity) : EditSpaceContract.Persenter {

    /**
     * The same object as activity, typed as the contract view. It is assigned in init so that
     * every callback can reach the view methods.
     */
    var view: EditSpaceContract.View

    init {
        this.view = activity
    }

    /**
     * Forwards every edited field to editShopHouse as given, with no checks. Success is reported
     * to the view through saveSuccess via handleResult.
     */
    override fun saveEditSpace(userToken: String, houseId: Int, streetId: Int, hardwareNum: Int, status: Int, houseImg: String, welfares: String, welfaresValue: String, facilities: String, facilitiesValue: String, otherService: String, otherServiceValue: String, trafficAndNavigation: String) {
        ApiFactory.createApi(ApiFactory.PORT_8083).editShopHouse(userToken, houseId, streetId, hardwareNum, status, houseImg, welfares, welfaresValue,
                facilities, facilitiesValue, otherService, otherServiceValue, trafficAndNavigation)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Any>{

                    // Runs when the subscription is made, before any reply arrives, so the loading
                    // indicator is shown first.
                    override fun onSubscribe(d: Disposable?) {
                        view.showLoading()
                    }

                    override fun onNext(baseModel: Any) {
                        // The cast requires the reply to be a BaseModel; a reply of any other type
                        // throws here.
                        handleResult(baseModel as BaseModel)
                    }

                    override fun onError(e: Throwable?) {
                        // RxJava ends a stream with either onError or onComplete, never both, so
                        // each end hides the loading indicator on its own.
                        view.dismissLoading()
                        activity.toast("服务器异常")
                    }

                    override fun onComplete() {
                        view.dismissLoading()
                    }
                }
                )
    }


    private fun handleResult(baseModel: BaseModel) {
        // 200 is the only success code. For example, a reply with code 500 has its errorMessage
        // shown as a toast, and the view is not called.
        if (baseModel.code == 200) {
            view.saveSuccess(baseModel)
        } else {
            activity.toast(baseModel.errorMessage.toString())
        }

    }

    /**
     * Fetches a WelfaresAndFacilitiesInfo reply for the token, with the same loading and error
     * handling as saveEditSpace.
     */
    override fun getLockAndOther(userToken: String) {
        ApiFactory.createApi(ApiFactory.PORT_8083).getLockAndOther(userToken).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Any> {

            override fun onSubscribe(d: Disposable?) {
                view.showLoading()
            }

            override fun onNext(baseModel: Any) {
                handleWelfares(baseModel as WelfaresAndFacilitiesInfo)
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

    private fun handleWelfares(baseModel: WelfaresAndFacilitiesInfo) {
        if (baseModel.code == 200) {
            // Only the response part reaches the view; the code and message are used only here.
            view.showWelfares(baseModel.response)
        } else {
            activity.toast(baseModel.errorMessage.toString())
        }
    }

    /**
     * Fetches the stored record for houseId as an EditSpaceInfo, and its response is handed to
     * showEditSpace on success.
     */
    override fun getShopHouse(userToken: String, houseId: Int) {
        ApiFactory.createApi(ApiFactory.PORT_8083)
                .getShopHouse(userToken, houseId)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any>{
                    override fun onSubscribe(d: Disposable?) {
                        view.showLoading()
                    }

                    override fun onNext(baseModel: Any) {
                        handleEditSpace(baseModel as EditSpaceInfo)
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

    private fun handleEditSpace(baseModel: EditSpaceInfo) {
        if (baseModel.code == 200) {
            view.showEditSpace(baseModel.response)
        } else {
            activity.toast(baseModel.errorMessage.toString())
        }
    }
}
