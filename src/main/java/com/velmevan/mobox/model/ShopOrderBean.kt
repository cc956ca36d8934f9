/*
 * Holds the listShopOrder reply: a nullable list of entries with an Int houseLogId, Long start and
 * end times, status, zhifuType and Double money.
 */
package com.velmevan.mobox.model

class ShopOrderBean {
    var code: Int = 0
    var errorMessage: String? = null
    val response: List<ResponseBean>? = null

    class ResponseBean {
        var houseLogId: Int = 0
        var num: String? = null
        var name: String? = null
        var startTime: Long = 0
        var endTime: Long = 0
        var status: Int = 0
        var zhifuType: Int = 0
        var money: Double = 0.0
    }
}
