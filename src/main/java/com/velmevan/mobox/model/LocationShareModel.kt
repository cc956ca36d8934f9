/*
 * Holds the locationShare and ShareClose reply: a status code and error text only.
 */
package com.velmevan.mobox.model

class LocationShareModel {
    var code: Int = 0
    var errorMessage: String? = null
}
