/*
 * Holds the listDetailLogs reply: a nullable list of entries whose id and createTime are Longs and
 * whose money and giveMoney are Doubles.
 */
package com.velmevan.mobox.model

class DetailsBean {
    var code: Int = 0
    var errorMessage: String? = null
    var response: List<ResponseBean>? = null

    class ResponseBean {
        var id: Long = 0
        var name: String? = null
        var money: Double = 0.0
        var giveMoney: Double = 0.0
        var createTime: Long = 0
        var status: Int = 0
        var type: Int = 0
    }
}
