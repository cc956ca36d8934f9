/*
 * Wraps one nested type that holds a coupon's name, detail, day count and money.
 */
package com.velmevan.mobox.model

class UserCouponBean {
    class ResponseBean {
        var name: String? = null
        var detail: String? = null
        var day: Int = 0
        var money: Double = 0.0
    }
}
