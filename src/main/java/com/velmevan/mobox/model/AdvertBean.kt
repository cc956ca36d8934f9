/*
 * Holds the getAdvertisement reply: code, error text and a nullable list of imgUrl and jumpUrl
 * pairs.
 */
package com.velmevan.mobox.model

class AdvertBean {
    var code: Int = 0
    var errorMessage: String? = null
    val response: List<ResponseBean>? = null

    class ResponseBean {
        var imgUrl: String? = null
        var jumpUrl: String? = null
    }
}
