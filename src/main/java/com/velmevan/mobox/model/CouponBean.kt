/*
 * Holds the listCoupon reply: a nullable list of entries with id, name, detail and Double money.
 */
package com.velmevan.mobox.model

class CouponBean {
    var code: Int = 0
    var errorMessage: String? = null
    var response: List<ResponseBean>? = null

    class ResponseBean {
        var id: Int = 0
        var name: String? = null
        var detail: String? = null
        var money: Double = 0.0
    }
}
