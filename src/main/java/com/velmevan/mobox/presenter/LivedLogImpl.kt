/*
 * Fetches one page of check-in records from the port-8083 API and hands them to the activity,
 * which also acts as the view. The request runs on the IO scheduler and delivers on the Android
 * main thread, so the view and toast calls run on the UI thread. Loading is shown on subscribe and
 * dismissed on completion or error. A code of 200 passes the response list to onMyHouseLog, and
 * any other code shows its errorMessage as a toast.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.model.HouseLogBean
import com.velmevan.mobox.view.activity.LivedRecordActivity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException

/**
 * 入住记录
 */
class LivedLogImpl(activity: LivedRecordActivity): LivedLogContract.Persenter {


    /**
     * This is the same object as activity, typed as the view interface; activity itself is kept
     * for toast.
     */
    var livedLogView: LivedLogContract.View = activity
    var activity = activity

    override fun getMyHouseLog(userToken: String, pageNum: Int, pageSize: Int) {
        ApiService.ApiFactory
            .createApi(ApiService.ApiFactory.PORT_8083)
            .getMyHouseLog(userToken,pageNum,pageSize)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onNext(t: Any) {
                    handleResponse((t as HouseLogBean))
                }

                override fun onComplete() {
                    livedLogView.dismissLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    livedLogView.showLoading()
                }

                override fun onError(e: Throwable) {
                    livedLogView.dismissLoading()
                    // A ConnectException gets one message, and every other failure, such as a
                    // timeout, gets the other.
                    if (e is ConnectException) {
                        activity.toast("服务器错误")
                    } else {
                        activity.toast("网络连接超时,请检查网络")
                    }
                }

                //处理请求
                fun handleResponse(response: HouseLogBean?) {
                    if (response!!.code == 200) {
                        livedLogView.onMyHouseLog(response.response)
                    } else {
                        activity.toast("${response.errorMessage}")
                    }
                }
            })
    }

}
