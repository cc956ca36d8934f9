/*
 * Holds the sendCode reply; response, if present, holds jobName and codeNum strings.
 */
package com.velmevan.mobox.model

class SendCodeBean {
    var code: Int = 0
    var errorMessage: String? = null
    var response: ResponseBean? = null

    class ResponseBean {
        var jobName: String = ""
        var codeNum: String = ""
    }
}
