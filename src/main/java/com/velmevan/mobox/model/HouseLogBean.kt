/*
 * Holds the getMyHouseLog reply: a nullable list of entries with a Long id, a number string and a
 * Long startTime.
 */
package com.velmevan.mobox.model

class HouseLogBean {
    var code: Int = 0
    var errorMessage: String? = null
    var response: List<ResponseBean>? = null

    class ResponseBean {
        var id: Long = 0
        var number: String? = null
        var startTime: Long = 0
    }
}
