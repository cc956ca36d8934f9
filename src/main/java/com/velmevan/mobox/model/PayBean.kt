/*
 * Holds the addOrder reply. orderNum is nullable and must be unwrapped before the order callbacks
 * take it.
 */
package com.velmevan.mobox.model

class PayBean {
    var code: Int = 0
    var errorMessage: String? = null
    var response: ResponseBean = ResponseBean()

    class ResponseBean {
        var orderNum: String? = null
        var body: String = ""
        var jsonStr: String = ""
    }
}
