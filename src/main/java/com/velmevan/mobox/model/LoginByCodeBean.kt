/*
 * Holds the loginByCode reply; response, if present, holds a userToken string.
 */
package com.velmevan.mobox.model

class LoginByCodeBean {
    var code: Int = 0
    var errorMessage: String? = null
    var response: ResponseBean? = null

    class ResponseBean {
        var userToken: String = ""
    }
}
