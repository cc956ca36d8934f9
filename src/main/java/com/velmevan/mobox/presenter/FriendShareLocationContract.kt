/*
 * Pairs a request to close location sharing for a street with the view callback run on success.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView

interface FriendShareLocationContract {

    interface Persenter {
        fun shareCloseCommit(userToken: String, streetId: Int)
    }

    interface View : BaseView {
        fun onShareClose()
    }
}
