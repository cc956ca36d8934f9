/*
 * Declares a withdrawal screen that needs only a success signal, and a presenter that submits the
 * amount, account and type.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView

interface WithdrawalContract {
    interface View : BaseView {
        fun onSuc()

    }

    interface Persenter {
        fun withdrawal(
            userToken: String,
            money: Double,
            alipay: String,
            type: Int
        )
    }

}
