/*
 * Fetches one page of news messages from the API service on the PORT_8084 factory and hands the
 * result to NewsActivity. The request runs on the RxJava io scheduler, and results are observed on
 * the Android main thread, so view and toast calls happen on the UI thread. The activity is held
 * twice: as its concrete type for toast and as NewsContract.View for the loading and success
 * callbacks.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.model.NewsBean
import com.velmevan.mobox.view.activity.NewsActivity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class NewsImpl(activity: NewsActivity) : NewsContract.Persenter {
    var activity:NewsActivity= activity
    var view:NewsContract.View=activity
    override fun getNews(userToken: String, pageNum: Int, pageSize: Int, flag: Int) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8084)
            .listMessage(pageNum, pageSize, flag)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onNext(value: Any) {
                    handleNews(value as NewsBean)
                }

                // An error ends the stream without onComplete, so loading must be dismissed here
                // too before the toast.
                override fun onError(e: Throwable?) {
                    view.dismissLoading()
                    activity.toast("服务器异常")
                }

                override fun onComplete() {
                    view.dismissLoading()
                }

                override fun onSubscribe(d: Disposable?) {
                    view.showLoading()
                }

                private fun handleNews(value: NewsBean) {
                    // Only code 200 forwards the response to the view; any other code is shown as
                    // a toast of errorMessage.
                    if (value.code==200){
                        view.onNewsSuc(value.response)
                    }else {
                        activity.toast(value.errorMessage.toString())
                    }
                }
            })
    }
}
