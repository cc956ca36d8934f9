/*
 * Presenter for the invite-friends screen: getInviteData fetches invite data for the token on the
 * IO scheduler, shows loading on subscribe and passes a code-200 response to the activity through
 * its contract view.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.app.ApiService.ApiFactory
import com.velmevan.mobox.model.InvitationBean
import com.velmevan.mobox.view.activity.InvitationFriendAcivity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * @introduction: 邀请实现类
 */
class InvitationFriendImpl(var activity: InvitationFriendAcivity) : InvitationFriendContract.Persenter {
    /**
     * The activity seen as InvitationFriendContract.View; the activity must implement that
     * interface for this assignment to compile.
     */
    var invitationView: InvitationFriendContract.View = activity
    /**
     * 获取邀请数据
     * @param userToken 用户token
     */
    override fun getInviteData(userToken: String) {
        ApiFactory.createApi(ApiFactory.PORT_8083).getInviteData(userToken)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<InvitationBean> {
                    // Non-200 codes are dropped without a toast, and onComplete still clears the
                    // loading indicator.
                    override fun onNext(value: InvitationBean) {
                        if (value.code == 200) {
                            invitationView.onInviteData(value.response)
                        }
                    }

                    // Errors only dismiss the loading indicator, leaving the screen without data
                    // or a message.
                    override fun onError(e: Throwable?) {
                        invitationView.dismissLoading()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        invitationView.showLoading()
                    }

                    override fun onComplete() {
                        invitationView.dismissLoading()
                    }

                })
    }
}
