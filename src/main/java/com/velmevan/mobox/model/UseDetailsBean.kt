/*
 * Holds the getHouseLogDetail reply: one nullable entry with Long times, coordinates and a nested
 * function object.
 */
package com.velmevan.mobox.model

class UseDetailsBean {
    var code: Int = 0
    var errorMessage: String? = null
    var response: ResponseBean? = null

    class ResponseBean {
        var headImg: String? = null
        var number: String? = null
        var address: String? = null
        var money: Double = 0.0
        var allTime: Long = 0
        var startTime: Long = 0
        var lat: Double = 0.0
        var lon: Double = 0.0
        var function: FunctionBean? = null

        /**
         * The code field here is a String, unlike the Int code on every reply wrapper.
         */
        class FunctionBean {
            var code: String? = null
            var chName: String? = null
        }
    }
}
