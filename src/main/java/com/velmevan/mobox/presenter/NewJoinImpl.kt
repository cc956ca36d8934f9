/*
 * Presents the join screen. It asks the PORT_8083 API either to join a shop or to load the user's
 * own shop, then turns the replies into view callbacks or navigation. Both requests run on the io
 * scheduler and report on the main thread. They show loading on subscribe, hide it on error or
 * completion, and toast a server error when the request fails. Code 200 is the only success, and
 * any other code toasts errorMessage. The JoinActivity given to the constructor is both the view
 * and the context for starting the next screens.
 */
package com.velmevan.mobox.presenter

import android.content.Intent
import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.MyShopBean
import com.velmevan.mobox.view.activity.JoinActivity
import com.velmevan.mobox.view.activity.JoinSuccessActivity
import com.velmevan.mobox.view.activity.PersonalStoresActivity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.Serializable

class NewJoinImpl : NewJoinContract.Persenter {
    /**
     * Used for toasts and as the Intent context; the constructor also stores it as view.
     */
    var activity: JoinActivity

    var view: NewJoinContract.View
    override fun joinShop(userToken: String) {

        ApiService
            .ApiFactory
            .createApi(ApiService.ApiFactory.PORT_8083)
            .joinShop(userToken)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(disposable: Disposable?) {

                    view.showLoading()

                }

                override fun onNext(value: Any) {
                    handleResult(value as BaseModel)
                }

                override fun onError(throwable: Throwable?) {

                    view.dismissLoading()
                    activity!!.toast("服务器异常")

                }

                override fun onComplete() {

                    view.dismissLoading()

                }

                private fun handleResult(model: BaseModel) {

                    if (model.code == 200) {
                        view!!.onJoinShop(model)

                    } else {
                        activity!!.toast(model.errorMessage.toString())
                    }
                }
            })

    }

    override fun getMyShop(userToken: String) {

        ApiService
            .ApiFactory
            .createApi(ApiService.ApiFactory.PORT_8083)
            .getMyShop(userToken)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(disposable: Disposable?) {

                    view.showLoading()

                }

                override fun onNext(value: Any) {
                    handleResult(value as MyShopBean)
                }

                override fun onError(throwable: Throwable?) {

                    view.dismissLoading()
                    activity!!.toast("服务器异常")

                }

                override fun onComplete() {

                    view.dismissLoading()

                }

                private fun handleResult(shopBean: MyShopBean) {


                    if (shopBean.code == 200) {

                        // Only the response part of the bean reaches the view.
                        view.onMyShop(shopBean.response)


                    } else {
                        activity!!.toast(shopBean.errorMessage.toString())
                    }
                }
            })
    }

    /**
     * Assigning the activity to view compiles only because JoinActivity implements
     * NewJoinContract.View.
     */
    constructor(activity: JoinActivity) {
        this.activity = activity

        view = activity
    }

    fun startMyShop(bean: MyShopBean.ResponseBean) {
        val intent = Intent(activity,
            PersonalStoresActivity::class.java)

        // The cast throws ClassCastException unless ResponseBean is Serializable, and the extra is
        // stored under the key "bean".
        intent.putExtra("bean", bean as Serializable)

        activity!!.startActivity(intent)


    }

    /**
     * Opens JoinSuccessActivity with no extras.
     */
    fun startJoinSuccess() {
        val intent = Intent(activity,
            JoinSuccessActivity::class.java)

        activity!!.startActivity(intent)

    }

}
