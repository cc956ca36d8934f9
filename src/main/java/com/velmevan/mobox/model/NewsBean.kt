/*
 * Holds the listMessage reply: a nullable list of entries with name, img and url strings.
 */
package com.velmevan.mobox.model

class NewsBean {
    var code: Int = 0
    var errorMessage: String? = null
    var response: List<ResponseBean>? = null

    class ResponseBean {
        var name: String? = null
        var img: String? = null
        var url: String? = null
    }
}
