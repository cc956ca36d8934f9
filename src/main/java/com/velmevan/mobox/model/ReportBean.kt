/*
 * Holds the getFaultType reply: a nullable list of entries holding only a name.
 */
package com.velmevan.mobox.model

class ReportBean {
    var code: Int = 0
    var errorMessage: String? = null
    var response: List<ResponseBean>? = null

    class ResponseBean {
        var name: String? = null
    }
}
