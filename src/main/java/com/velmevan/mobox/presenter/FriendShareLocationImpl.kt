/*
 * Sends the close-location-sharing request for a street to the PORT_8084 API and reports the
 * result to the friend-share-location activity. The request runs on the IO scheduler and its reply
 * is handled on the main thread. A code of 200 calls onShareClose, and any other code shows the
 * server's error message.
 */
package com.velmevan.mobox.presenter

import android.widget.Toast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.velmevan.mobox.app.ApiService.ApiFactory
import com.velmevan.mobox.model.LocationShareModel
import com.velmevan.mobox.view.activity.FriendShareLocationAcivity

class FriendShareLocationImpl(var activity: FriendShareLocationAcivity) : FriendShareLocationContract.Persenter {

    var view: FriendShareLocationContract.View


    init {
        this.view = activity
    }

    override fun shareCloseCommit(userToken: String, streetId: Int) {
        ApiFactory.createApi(ApiFactory.PORT_8084)
                .ShareClose(userToken, streetId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any>{
                    // No loading indicator is shown here, and onError below is empty. A failed
                    // request therefore leaves the screen unchanged and shows no message.
                    override fun onSubscribe(d: Disposable?) {
                    }

                    override fun onNext(baseModel: Any) {
                        handleShareClose(baseModel as LocationShareModel)
                    }

                    override fun onError(e: Throwable?) {
                    }

                    override fun onComplete() {

                    }
                })
    }

    private fun handleShareClose(baseModel: LocationShareModel) {
        if (baseModel.code == 200) {
            view.onShareClose()
        } else {
            activity.toast(baseModel.errorMessage.toString())
        }
    }


    /**
     * Shows msg as a short Toast over the activity; a null msg shows nothing.
     */
    fun toast(msg: String?) {
        if (msg != null)
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }
}
