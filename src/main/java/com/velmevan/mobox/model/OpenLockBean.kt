/*
 * Holds the openHouse reply; response is a plain nullable string.
 */
package com.velmevan.mobox.model

class OpenLockBean {
    var code: Int = 0
    var errorMessage: String? = null
    var response: String? = null
}
