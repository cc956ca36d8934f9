/*
 * Holds the findNoPay reply. response is a nullable val with no default object, so callers must
 * handle null.
 */
package com.velmevan.mobox.model

class FindNoPayBean {
    var code: Int = 0
    var errorMessage: String? = null
    val response: ResponseBean? = null

    class ResponseBean {
        var id: Long = 0
        var startTime: Long = 0
        var money: Double = 0.0
        var price: Double = 0.0
        var status: Int = 0
    }
}
