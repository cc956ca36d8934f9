/*
 * Holds the listH5ActivityLog reply. coupon is typed Any, so Gson fills it with maps, lists or
 * primitives.
 */
package com.velmevan.mobox.model

class PrizeBean {
    var code: Int = 0
    var errorMessage: String? = null
    var response: List<ResponseBean>? = null

    class ResponseBean {
        var createTime: Long = 0
        var detail: String? = null
        var img: String? = null
        var coupon: Any? = null
    }
}
