/*
 * Pairs the unlock request a presenter sends with the view callbacks that report either the full
 * OpenLockBean or a failure message.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.OpenLockBean

interface OpenLockContract{
    interface Persenter {
        fun openLock(userToken: String, hardwareNum: String, type: Int)
    }

    interface View: BaseView {
        fun openLock(response: OpenLockBean)
        fun notOpenLock(msg: String)
    }
}
