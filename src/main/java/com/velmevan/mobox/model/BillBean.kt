/*
 * Holds the listHouseLog reply: code, error text and a nullable list of id and money entries.
 */
package com.velmevan.mobox.model

class BillBean {
    var code: Int = 0
    var errorMessage: String? = null
    var response: List<ResponseBean>? = null

    class ResponseBean {
        var id: Int = 0
        var money: Double = 0.0
    }
}
