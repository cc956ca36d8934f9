/*
 * Holds the saveHouseLog reply; the nested response type declares no fields.
 */
package com.velmevan.mobox.model

class IsBookingBean {
    var code: Int = 0
    var errorMessage: String? = null
    var response: ResponseBean? = null

    class ResponseBean
}
