/*
 * Sends a logout request for the settings screen through the PORT_8083 client, running the call on
 * the io scheduler and handing results to the view on the main thread. A loading indicator shows
 * on subscribe and closes on error or completion; only code 200 reaches onLoginOutSuccess.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.model.BaseResponse
import com.velmevan.mobox.view.activity.SettingAcivity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Results are delivered on the main thread.
 */
class SettingImpl(var settingActivity: SettingAcivity) :
    SettingContract.Persenter {
    /**
     * Same object as settingActivity, typed as the contract view.
     */
    var settingView: SettingContract.View =
        settingActivity

    override fun loginOut(userToken: String) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083).loginOut(userToken)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseResponse<String>> {
                override fun onSubscribe(d: Disposable?) {
                    settingView.showLoading()
                }

                override fun onNext(baseResponse: BaseResponse<String>?) {
                    // Any code other than 200 falls through with no callback, so the screen only
                    // sees the indicator close.
                    when (baseResponse!!.code) {
                        200 -> {
                            settingView.onLoginOutSuccess(baseResponse)
                        }
                        else -> {
                        }
                    }
                }

                override fun onError(e: Throwable?) {
                    settingView.dismissLoading()
                }

                override fun onComplete() {
                    settingView.dismissLoading()
                }
            })


    }
}
