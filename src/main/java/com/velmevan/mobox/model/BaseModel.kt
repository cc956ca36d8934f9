/*
 * Holds a reply that carries only a status code and error text.
 */
package com.velmevan.mobox.model

class BaseModel {
    var code: Int = 0
    var errorMessage: String? = null
}
